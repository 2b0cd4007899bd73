package cn.wildfire.chat.kit.net.base;

/**
 * Stand-in for the chat UI kit's result of a request that answers only with its status.
 */
public class StatusResult {
}
