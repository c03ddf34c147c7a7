package game.ui;

/**
 * 资源缓存项，存储已解码的资源和原始字节。
 */
public final class CachedResource {

    /** 已解码的渲染资源。 */
    public SpriteImage resource;
    /** 缓存资源的原始字节数据。 */
    public byte[] data;
    /** 最后访问时间；-1 = 未设置。 */
    public long lastAccess = -1;

}
