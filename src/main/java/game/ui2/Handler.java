/*
 * Callback contract whose single method consumes the DataBuffer passed to it.
 */
package game.ui2;

public abstract interface Handler {
  public abstract void handle(DataBuffer paramDataReader);
}
