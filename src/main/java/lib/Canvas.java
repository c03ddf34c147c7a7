package lib;

/** Base of the game's canvas, on the javax Canvas. */
public abstract class Canvas extends javax.microedition.lcdui.Canvas {
}
