/*
 * Callback contract for code that consumes data from a StreamBuffer.
 */
package game10;

public interface Handler {
	void handle(StreamBuffer buf);
}
