/*
 * Holds three separate ObjectList instances, each created empty at construction; both constructors
 * leave them unchanged.
 */
package unnamed;

/**
 * 包含三个列表的容器类。
 */
public final class PathTriple {
    /** 主路径 */
    public ObjectList primaryPath = new ObjectList((byte) 0);
    /** 次路径 */
    public ObjectList secondaryPath = new ObjectList((byte) 0);
    /** 备用路径 */
    public ObjectList tertiaryPath = new ObjectList((byte) 0);

    public PathTriple() {}

    public PathTriple(byte flag) {}
}
