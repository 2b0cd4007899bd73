package cn.wildfire.chat.kit;

/**
 * Stand-in for the chat UI kit's provider of the app server: the type that WfcUIKit takes.
 */
public interface AppServiceProvider {
}
