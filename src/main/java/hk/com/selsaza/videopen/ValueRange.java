/*
 * Holds one inclusive range of codes, from min to max.
 */
package hk.com.selsaza.videopen;

final class ValueRange {
    public int min = 0 ;
    public int max = 0 ;

    public ValueRange(int min, int max){
        this.min = min ;
        this.max = max ;
    }
}
