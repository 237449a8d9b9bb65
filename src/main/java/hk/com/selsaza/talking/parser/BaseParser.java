/*
 * Empty abstract base type that DyCodeParser extends.
 */
package hk.com.selsaza.talking.parser;

public abstract class BaseParser {
}
