package cn.wildfire.chat.kit.conversation.message.viewholder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the chat UI kit's registry of message view holders: keeps each holder's send and
 * receive layouts.
 */
public class ConversationContentViewHolderManager {

    private static final ConversationContentViewHolderManager INSTANCE = new ConversationContentViewHolderManager();

    private final Map<Class<?>, int[]> layouts = new HashMap<>();

    public static ConversationContentViewHolderManager getInstance() {
        return INSTANCE;
    }

    public void registerMessageViewHolder(Class<?> viewHolder, int sendLayoutRes, int receiveLayoutRes) {
        layouts.put(viewHolder, new int[]{sendLayoutRes, receiveLayoutRes});
    }

    /**
     * The send and receive layouts registered for the holder, or null.
     */
    public int[] getLayouts(Class<?> viewHolder) {
        return layouts.get(viewHolder);
    }
}
