package cn.wildfire.chat.kit.callback;

/**
 * Stand-in for the chat UI kit's callback of a request.
 */
public interface SimpleCallback<T> {

    void onSuccess(T result);

    void onFailure(int errorCode, String message);
}
