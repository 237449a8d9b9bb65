/*
 * Public interface that declares no methods for implementers to provide.
 */
package hk.com.selsaza.talking.view;

public interface VideoPlayerCallback {
}
