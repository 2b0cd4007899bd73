package cn.wildfire.chat.kit.third.location.viewholder;

/**
 * Stand-in for the chat UI kit's view holder of location messages.
 */
public class LocationMessageContentViewHolder {
}
