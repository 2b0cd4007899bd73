package cn.wildfire.chat.kit;

/**
 * Stand-in for the chat UI kit's settings: the folders that media messages are saved in.
 */
public class Config {
    public static String VIDEO_SAVE_DIR;
    public static String AUDIO_SAVE_DIR;
    public static String PHOTO_SAVE_DIR;
    public static String FILE_SAVE_DIR;
}
