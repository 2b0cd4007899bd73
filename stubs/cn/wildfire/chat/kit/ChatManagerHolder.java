package cn.wildfire.chat.kit;

/**
 * Stand-in for the chat UI kit's holder of the IM client. The IM server is not here: connect keeps
 * the user and token that it was given.
 */
public class ChatManagerHolder {

    public static final ChatManager chatManager = new ChatManager();

    public static class ChatManager {
        public String userId;
        public String token;

        public void connect(String userId, String token) {
            this.userId = userId;
            this.token = token;
        }
    }
}
