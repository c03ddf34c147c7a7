/*
 * Single-method hook that receives a DataBuffer when invoked.
 */
package game7;

public interface Callback {
    void accept(DataBuffer data);
}
