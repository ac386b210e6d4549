package app.apk.info;

/**
 * 定义文件类型
 */
public enum  FileType {

    /**
     * Declaration order fixes each constant's ordinal() and values() order.
     */
    PNG,
    OGG,
    GIF,
    JPG,
    JS,
    MP3,
    WAV,
    APK,
    HTML,
    PHP,
    JAR,
    SO,
    EXE,
    AVI,
    MP4,
    GP3,
    JSP,
    TEXT,
    JSON,
    DOC,
    EXL,
    PPT,
    RAR,
    ZIP,
    UNKOWN

}
