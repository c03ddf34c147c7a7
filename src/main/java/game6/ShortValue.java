/*
 * Holds one mutable short, so holders can share and change it.
 */
package game6;

public final class ShortValue {

    /**
     * Wrapper class.
     */
	
    public short value;
    
    public ShortValue(short value) {
        this.value = value;
    }
}
