/*
 * Turns a date-keyed TreeMap of chat messages into one flat RecyclerView list. Each date group
 * gets a header row followed by its messages, except groups keyed by SdkUtils.MIN_DATE or
 * SdkUtils.MAX_DATE, which get no header. buildItems walks the map in key order and records an
 * ItemInfo per row (view type, group index, index within the group, list position), plus a
 * fingerprint-to-row lookup. onCreateViewHolder inflates a holder per MessageViewType.
 * onBindViewHolder resolves each row back through the map to set alignment, avatar, delivery
 * state, spacing and content. Every message event handler reloads the map from DiskStore, rebuilds
 * the rows and notifies a full data change, so the map and the row list are replaced together.
 */
package im.crisp.client.internal.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import im.crisp.client.R;
import im.crisp.client.internal.bus.ChatController;
import im.crisp.client.internal.cache.DiskStore;
import im.crisp.client.internal.content.AudioMessage;
import im.crisp.client.internal.content.CarouselMessage;
import im.crisp.client.internal.content.AnimationMessage;
import im.crisp.client.internal.content.FileMessage;
import im.crisp.client.internal.content.FieldMessage;
import im.crisp.client.internal.content.PickerMessage;
import im.crisp.client.internal.content.TextMessage;
import im.crisp.client.internal.data.ChatMessage;
import im.crisp.client.internal.data.ContactChannel;
import im.crisp.client.internal.data.MessageAuthor;
import im.crisp.client.internal.network.events.inbound.SettingsEvent;
import im.crisp.client.internal.theme.SdkUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Positions in items line up with adapter positions, and every lookup from a row back to its
 * message goes through groupedMessages by index. The map and the row list must therefore come from
 * the same buildItems pass.
 */
public final class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null, in which case binding treats operator privacy as disabled; setSettings only
     * swaps the field, so the change shows on the next bind.
     */
    private SettingsEvent settings;
    /**
     * Iterated in ascending key order; the section indexes stored in ItemInfo are positions in
     * this iteration order, not dates.
     */
    private TreeMap<Date, ArrayList<ChatMessage>> groupedMessages;
    /**
     * Keyed by message fingerprint; if a fingerprint repeats, only the last row built for it is
     * kept.
     */
    private TreeMap<Long, ItemInfo> itemsByMessageId;
    /**
     * One entry per adapter position in display order, so index i holds the ItemInfo whose
     * listIndex is i.
     */
    private ArrayList<ItemInfo> items;
    /**
     * Non-null only while the adapter is attached; refreshItemAt and updateRowAt do nothing while
     * it is null.
     */
    private RecyclerView recyclerView;

    /**
     * Keeps the passed map itself rather than a copy, and builds the row list at once so
     * getItemViewType works before any reload.
     */
    public MessageListAdapter(TreeMap<Date, ArrayList<ChatMessage>> messages, SettingsEvent settings) {
        this.groupedMessages = messages;
        this.settings = settings;
        buildItems();
    }

    /**
     * Click handler set on every message row; it acts only when delivery has failed and no
     * delivery is in progress, so a tap while a resend is running does nothing.
     */
    private static void onMessageClicked(ChatMessage message, boolean isFromUser, ItemInfo info, View v) {
        if (message.isDeliveryFailed() && !message.isDelivering()) {
            // User messages are sent again with their listeners. Operator messages are replayed
            // only when their row type passes isUpdatableMessage (identity, picker, notification,
            // field); failed operator rows of other types ignore the click.
            if (isFromUser) {
                // Resend failed message
                ChatController.getInstance().sendMessageWithListeners(message);
            } else if (MessageViewType.isUpdatableMessage(ItemInfo.getType(info))) {
                // Replay operator message
                ChatController.getInstance().updateMessageContent(message.getFingerprint(), message.getContent());
            }
        }
    }

    /**
     * Counts rows straight from groupedMessages rather than from items, using the same header rule
     * as buildItems. Example: groups {MIN_DATE: 1 message, day A: 3 messages} give 0 + 1 + 1 + 3 =
     * 5 rows.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        for (Map.Entry<Date, ArrayList<ChatMessage>> dateGroup : groupedMessages.entrySet()) {
            Date date = dateGroup.getKey();
            if (!date.equals(SdkUtils.MIN_DATE) && !date.equals(SdkUtils.MAX_DATE)) {
                count += 1;
            }
            count += dateGroup.getValue().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal is the view type; onCreateViewHolder turns it back into a constant with
        // MessageViewType.values()[viewType].
        return ItemInfo.getType(items.get(position)).ordinal();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Header rows carry no message; their dateIndex selects the date key by iteration position
        // in the map.
        if (holder instanceof DateViewHolder) {
            final Date date = (Date) groupedMessages.keySet().toArray()[ItemInfo.getDateIndex(items.get(position))];
            ((DateViewHolder) holder).bind(date);
            return;
        }

        final ItemInfo itemInfo = items.get(position);
        // Finds the message from the row's group index and index within the group, which only
        // holds while items and groupedMessages come from the same build.
        List<ChatMessage> messageGroup = getGroupMessages(itemInfo);
        ChatMessage message = getMessage(messageGroup, itemInfo);
        long messageFingerprint = message.getFingerprint();
        boolean isFromUser = message.isFromUser(); // Right or left aligned message
        MessageAuthor author = message.getUser(); // User or operator
        boolean shouldDisplayAvatar = true;
        // The read mark applies only to the user's own read message when no later user-type row is
        // also from the user and read, so only the newest read one carries it.
        boolean isRead = isFromUser && message.isRead() && isLastInUserGroup(position);

        // Fingerprints -10001L and -10003L always count as last of group, so they get no next
        // message and shouldMaxBottomMargin is true for them.
        boolean isLastOfGroup = isLastOfGroup(messageFingerprint, messageGroup, itemInfo);

        // Null for the first message of a group and for fingerprints -10001L and -10003L, in which
        // case isSameAuthorAsBefore is true only if the author itself is null.
        ChatMessage beforeMessage = getPreviousMessage(messageFingerprint, messageGroup, itemInfo);
        ChatMessage afterMessage = isLastOfGroup ? null : getNextMessage(messageGroup, itemInfo);

        // False only when the next message in the same group has the same author. Example: indexes
        // 0 and 1 of a two-message group by one author give index 0 false and index 1, as last,
        // true.
        boolean shouldMaxBottomMargin = isLastOfGroup || !isSameAuthor(author, afterMessage);
        boolean isSameAuthorAsBefore = isSameAuthor(author, beforeMessage);

        MessageViewHolder messageHolder = (MessageViewHolder) holder;

        messageHolder.setAligned(isFromUser);

        // With a visible sender, the avatar and the failed/delivering status are set directly.
        // Otherwise the read mark, avatar flag and status all go through applyStatusVisibility.
        MessageAuthor displayedSender = message.isSenderVisible() ? message.getUser() : null;
        if (displayedSender != null) {
            // The typing indicator (-10003) hides the avatar, message -10001 always shows it
            if (messageFingerprint != -10001L && (messageFingerprint == -10003L || isSameAuthorAsBefore)) {
                shouldDisplayAvatar = false;
            }
            if (shouldDisplayAvatar) {
                messageHolder.bindMessage(displayedSender);
            }
            messageHolder.setSenderVisible(shouldDisplayAvatar);
            // On this path only delivery failure and progress are shown; isRead is not passed
            // here.
            messageHolder.setStatusVisible(message.isDeliveryFailed(), message.isDelivering());
        } else {
            messageHolder.setSenderVisible(false);
            // A null settings counts as operator privacy disabled.
            boolean shouldShowAvatar = shouldDisplayAvatar && (settings == null || settings.isOperatorPrivacyDisabled());
            // The avatar flag is further gated by operator privacy here, and this is the only call
            // that receives isRead.
            messageHolder.applyStatusVisibility(
                    isRead,
                    shouldShowAvatar,
                    message.isDeliveryFailed(), message.isDelivering()
            );
        }

        messageHolder.updateBottomMargin(shouldMaxBottomMargin, isLastOfGroup);


        // Some messages are clickable to retry delivery or replay
        holder.itemView.setOnClickListener((View v) -> onMessageClicked(message, isFromUser, itemInfo, v));

        // Content binding depends on the holder's concrete class, and the first matching
        // instanceof branch wins. Order therefore matters where one holder class extends another,
        // as NotificationViewHolder extends ContentViewHolder. Each cast assumes fromMessage
        // picked this holder for that content type.
        if (holder instanceof TextViewHolder) {
            TextViewHolder textHolder = (TextViewHolder) holder;
            TextMessage content = (TextMessage) message.getContent();
            textHolder.setText(content.getText());
            textHolder.setFirstPreview(message.getFirstPreview());
        } else if (holder instanceof AnimationViewHolder) {
            ((AnimationViewHolder) holder).bind((AnimationMessage) message.getContent());
        } else if (holder instanceof AudioViewHolder) {
            ((AudioViewHolder) holder).bind((AudioMessage) message.getContent());
        } else if (holder instanceof TextInputViewHolder) {
            ((TextInputViewHolder) holder).bind((FieldMessage) message.getContent(), message.getFingerprint());
        } else if (holder instanceof FileMessageViewHolder) {
            ((FileMessageViewHolder) holder).bind((FileMessage) message.getContent());
        } else if (holder instanceof ImageMessageViewHolder) {
            ((ImageMessageViewHolder) holder).bind((FileMessage) message.getContent());
        } else if (holder instanceof PickerViewHolder) {
            ((PickerViewHolder) holder).bindPicker((PickerMessage) message.getContent(), message.getFingerprint());
        } else if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).bindPicker((PickerMessage) message.getContent(), message.getFingerprint());
        } else if (holder instanceof CarouselViewHolder) {
            ((CarouselViewHolder) holder).bind((CarouselMessage) message.getContent());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder messageHolder;
        // viewType is an ordinal from getItemViewType. Each message case inflates the shared row
        // layout and swaps its ViewStub placeholder for the content layout. The stub's layout
        // params and layout resource must be set before inflate(), because inflate() replaces the
        // stub in its parent using those params, and a stub can be inflated only once.
        final MessageViewType messageViewType = MessageViewType.values()[viewType];
        View rootView;
        ViewStub holderVs;
        switch (messageViewType) {
            // Carousel, notification, identity, feedback, game invite, field and picker rows take
            // the full width; file, image, animation, text, audio and typing rows wrap their
            // content.
            case MESSAGE_CAROUSEL:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.crisp_sdk_row_message_content, parent, false);
                holderVs = rootView.findViewById(R.id.crisp_sdk_message_content_placeholder);
                holderVs.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holderVs.setLayoutResource(R.layout.crisp_sdk_message_content_carousel);
                holderVs.inflate();
                messageHolder = new CarouselViewHolder(rootView);
                break;
            // Notification, identity, feedback and game invite rows share the ask content layout
            // and differ only in the holder class that drives it.
            case MESSAGE_NOTIFICATION:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.crisp_sdk_row_message_content, parent, false);
                holderVs = rootView.findViewById(R.id.crisp_sdk_message_content_placeholder);
                holderVs.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holderVs.setLayoutResource(R.layout.crisp_sdk_message_content_ask);
                holderVs.inflate();
                messageHolder = new NotificationViewHolder(rootView);
                break;
            case MESSAGE_IDENTITY:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.crisp_sdk_row_message_content, parent, false);
                holderVs = rootView.findViewById(R.id.crisp_sdk_message_content_placeholder);
                holderVs.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holderVs.setLayoutResource(R.layout.crisp_sdk_message_content_ask);
                holderVs.inflate();
                messageHolder = new AskViewHolder(rootView);
                break;
            case MESSAGE_FEEDBACK:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.crisp_sdk_row_message_content, parent, false);
                holderVs = rootView.findViewById(R.id.crisp_sdk_message_content_placeholder);
                holderVs.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holderVs.setLayoutResource(R.layout.crisp_sdk_message_content_ask);
                holderVs.inflate();
                messageHolder = new FeedbackViewHolder(rootView);
                break;
            case MESSAGE_GAME_INVITE:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.crisp_sdk_row_message_content, parent, false);
                holderVs = rootView.findViewById(R.id.crisp_sdk_message_content_placeholder);
                holderVs.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holderVs.setLayoutResource(R.layout.crisp_sdk_message_content_ask);
                holderVs.inflate();
                messageHolder = new PickViewHolder(rootView);
                break;
            case MESSAGE_FIELD:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.crisp_sdk_row_message_content, parent, false);
                holderVs = rootView.findViewById(R.id.crisp_sdk_message_content_placeholder);
                holderVs.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holderVs.setLayoutResource(R.layout.crisp_sdk_message_content_field);
                holderVs.inflate();
                messageHolder = new TextInputViewHolder(rootView);
                break;
            case MESSAGE_FILE:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.crisp_sdk_row_message_content, parent, false);
                holderVs = rootView.findViewById(R.id.crisp_sdk_message_content_placeholder);
                holderVs.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holderVs.setLayoutResource(R.layout.crisp_sdk_message_content_file);
                holderVs.inflate();
                messageHolder = new FileMessageViewHolder(rootView);
                break;
            case MESSAGE_IMAGE:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.crisp_sdk_row_message_content, parent, false);
                holderVs = rootView.findViewById(R.id.crisp_sdk_message_content_placeholder);
                holderVs.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holderVs.setLayoutResource(R.layout.crisp_sdk_message_content_image);
                holderVs.inflate();
                messageHolder = new ImageMessageViewHolder(rootView);
                break;
            case MESSAGE_ANIMATION:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.crisp_sdk_row_message_content, parent, false);
                holderVs = rootView.findViewById(R.id.crisp_sdk_message_content_placeholder);
                holderVs.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holderVs.setLayoutResource(R.layout.crisp_sdk_message_content_animation);
                holderVs.inflate();
                messageHolder = new AnimationViewHolder(rootView);
                break;
            case MESSAGE_PICKER:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.crisp_sdk_row_message_content, parent, false);
                holderVs = rootView.findViewById(R.id.crisp_sdk_message_content_placeholder);
                holderVs.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holderVs.setLayoutResource(R.layout.crisp_sdk_message_content_picker);
                holderVs.inflate();
                messageHolder = new PickerViewHolder(rootView);
                break;
            case MESSAGE_TEXT:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.crisp_sdk_row_message_content, parent, false);
                holderVs = rootView.findViewById(R.id.crisp_sdk_message_content_placeholder);
                holderVs.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holderVs.setLayoutResource(R.layout.crisp_sdk_message_content_text);
                holderVs.inflate();
                messageHolder = new TextViewHolder(rootView);
                break;
            case MESSAGE_AUDIO:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.crisp_sdk_row_message_content, parent, false);
                holderVs = rootView.findViewById(R.id.crisp_sdk_message_content_placeholder);
                holderVs.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holderVs.setLayoutResource(R.layout.crisp_sdk_message_content_audio);
                holderVs.inflate();
                messageHolder = new AudioViewHolder(rootView);
                break;
            case MESSAGE_TYPING:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.crisp_sdk_row_message_content, parent, false);
                holderVs = rootView.findViewById(R.id.crisp_sdk_message_content_placeholder);
                holderVs.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                holderVs.setLayoutResource(R.layout.crisp_sdk_message_content_typing);
                holderVs.inflate();
                messageHolder = new TypingViewHolder(rootView);
                break;
            // Date headers use their own row layout with no placeholder stub.
            case DATE:
                rootView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.crisp_sdk_row_message_date, parent, false);
                messageHolder = new DateViewHolder(rootView);
                break;
            default:
                messageHolder = null;
                break;
        }
        return messageHolder;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
    }

    /**
     * Paired with onViewDetachedFromWindow: audio holders get attach and detach callbacks, and the
     * typing animation runs only while its row is attached to the window.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof AudioViewHolder) {
            ((AudioViewHolder) holder).onAttached();
        }
        if (holder instanceof TypingViewHolder) {
            ((TypingViewHolder) holder).startAnimation();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder instanceof AudioViewHolder) {
            ((AudioViewHolder) holder).onDetached();
        }
        if (holder instanceof TypingViewHolder) {
            ((TypingViewHolder) holder).stopAnimation();
        }
    }

    /**
     * Returns whether no later user-type message in the list is a read message sent by the user,
     * so that the read state is only shown on the last one.
     *
     * @param userMessagePosition The position of a message to consider.
     */
    private boolean isLastInUserGroup(int userMessagePosition) {
        // A negative position is treated as last without scanning.
        if (userMessagePosition < 0) {
            return true;
        }
        final int maxItemInfoPosition = items.size() - 1;
        boolean hasFoundRead = false;
        // Scans the rows after the given one and stops at the first user-type row that is from the
        // user and read. Example with rows 0..2 where row 1 is the user's read text: position 0
        // checks row 1 and returns false. Position 1 checks only row 2 and returns true unless row
        // 2 is also a read user row.
        for (int i = userMessagePosition; !hasFoundRead && i < maxItemInfoPosition; i += 1) {
            final ItemInfo item = items.get(i + 1);
            // Date rows and types outside isUserMessage, such as audio, picker or carousel, are
            // skipped and never end the scan.
            if (!MessageViewType.isUserMessage(ItemInfo.getType(item))) {
                continue;
            }
            final List<ChatMessage> messageGroup = getGroupMessages(item);
            final ChatMessage message = getMessage(messageGroup, item);
            // A user-type row from an operator, or an unread user message, leaves hasFoundRead
            // false, so the scan goes on.
            hasFoundRead = message.isFromUser() && message.isRead();
        }
        return !hasFoundRead;
    }

    /**
     * Collects the fingerprints of unread messages up to the given list position.
     *
     * @param position The last list position to consider.
     * @return A list of pending message fingerprints.
     */
    public List<Long> getPendingMessageIds(int position) {
        // Walks the map with the same position rules as buildItems but does not read items.
        final List<Long> messageFingerprints = new ArrayList<>();
        int currentPosition = 0;

        // Iterates a shallow copy of the map, so structural changes to the map cannot disturb the
        // walk; the message lists themselves are still shared.
        for (Map.Entry<Date, ArrayList<ChatMessage>> dateGroup : new TreeMap<>(groupedMessages).entrySet()) {
            final Date date = dateGroup.getKey();
            if (!date.equals(SdkUtils.MIN_DATE) && !date.equals(SdkUtils.MAX_DATE)) {
                currentPosition += 1;
            }
            for (ChatMessage message : dateGroup.getValue()) {
                // currentPosition equals the message's list position when compared and then
                // advances, so messages at or before position are collected. Example: one dated
                // group of three with position 1: the header takes 0, the first message (1) is
                // checked, and the second (2) ends the walk.
                if (currentPosition++ > position) {
                    return messageFingerprints;
                }
                if (message.isUnread()) {
                    messageFingerprints.add(message.getFingerprint());
                }
            }
        }

        return messageFingerprints;
    }

    public void setSettings(SettingsEvent settings) {
        this.settings = settings;
    }

    /**
     * Each change callback ignores its argument and rebuilds the whole list through reload.
     */
    public void onMessageAdded(ChatMessage message) {
        reload();

    }

    public void onMessageEdited(ChatMessage edited) {
        reload();
    }

    public void onMessageReceived(ChatMessage message) {
        reload();
    }

    public void onMessageRemoved(ChatMessage removed) {
        reload();
    }

    public void onMessageChanged(ChatMessage message) {
        reload();
    }

    public void onPendingMessagesUpdated(List<Long> messageFingerprints) {
        reload();
    }

    /**
     * Returns -1 when the fingerprint has no row in the current build.
     */
    public int getPositionForMessageId(long messageId) {
        final ItemInfo itemInfo = itemsByMessageId.get(messageId);
        return itemInfo != null ? ItemInfo.getListIndex(itemInfo) : -1;
    }

    /**
     * Resets only a holder currently laid out at that position; with no such holder nothing
     * happens, and the row is not rebound.
     */
    public void refreshItemAt(int position) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof MessageViewHolder) {
            ((MessageViewHolder) holder).reset();
        }
    }

    /**
     * Rebuilds both lookups from scratch. listIndex counts every row including headers, while
     * sectionIndex counts every map group, including MIN_DATE and MAX_DATE groups that get no
     * header.
     */
    private void buildItems() {
        items = new ArrayList<>();
        itemsByMessageId = new TreeMap<>();
        int listIndex = 0;
        int sectionIndex = 0;
        for (final Map.Entry<Date, ArrayList<ChatMessage>> dateGroup : groupedMessages.entrySet()) {
            // Example: a map iterating as {MIN_DATE: m1, day A: m2, m3} gives rows m1 (section 0,
            // index 0, list 0), header (section 1, list 1), m2 (1, 0, 2) and m3 (1, 1, 3).
            if (!dateGroup.getKey().equals(SdkUtils.MIN_DATE) && !dateGroup.getKey().equals(SdkUtils.MAX_DATE)) {
                ItemInfo dateItemInfo = ItemInfo.forDate(sectionIndex, listIndex);
                items.add(dateItemInfo);
                listIndex += 1;
            }
            int messageIndexInGroup = 0;
            for (final ChatMessage message : dateGroup.getValue()) {
                ItemInfo itemInfo = ItemInfo.forMessage(message, sectionIndex, messageIndexInGroup, listIndex);
                items.add(itemInfo);
                itemsByMessageId.put(message.getFingerprint(), itemInfo);
                messageIndexInGroup += 1;
                listIndex += 1;
            }
            sectionIndex += 1;
        }
    }

    /**
     * Passes the channel to the row at that position only if it is laid out and is an
     * AskViewHolder; otherwise does nothing.
     */
    public void updateRowAt(int position, ContactChannel.ChatStorageEntry channel) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof AskViewHolder) {
            ((AskViewHolder) holder).selectChannel(channel);
        }
    }

    /**
     * Needs DiskStore's existing instance. The map is replaced before buildItems so the rows match
     * the new map, then notifyDataSetChanged rebinds every visible row.
     */
    private void reload() {
        groupedMessages = DiskStore.getExistingInstance().groupMessagesByDate();
        buildItems();
        notifyDataSetChanged();
    }

    private List<ChatMessage> getGroupMessages(ItemInfo item) {
        // Converts the entry set to an array on each call to reach a group by its iteration index,
        // so each lookup costs time linear in the number of groups.
        return ((Map.Entry<Date, ArrayList<ChatMessage>>) groupedMessages.entrySet().toArray()[ItemInfo.getDateIndex(item)]).getValue();
    }

    private ChatMessage getMessage(List<ChatMessage> messageGroup, ItemInfo item) {
        return messageGroup.get(ItemInfo.getIndexInGroup(item));
    }

    private ChatMessage getPreviousMessage(long messageFingerprint, List<ChatMessage> messageGroup, ItemInfo item) {
        if (messageFingerprint == -10001L || messageFingerprint == -10003L) {
            return null;
        }
        // For the first message of a group this is -1, so the result is null.
        final int previousIndex = ItemInfo.getIndexInGroup(item) - 1;
        return previousIndex >= 0 ? messageGroup.get(previousIndex) : null;
    }

    /**
     * True for the last index in the group, and always true for fingerprints -10001L and -10003L
     * wherever they sit.
     */
    private boolean isLastOfGroup(long messageFingerprint, List<ChatMessage> messageGroup, ItemInfo item) {
        return messageFingerprint == -10001L
                || messageFingerprint == -10003L
                || ItemInfo.getIndexInGroup(item) == messageGroup.size() - 1;
    }

    private ChatMessage getNextMessage(List<ChatMessage> messageGroup, ItemInfo item) {
        int nextIndex = ItemInfo.getIndexInGroup(item) + 1;
        return nextIndex < messageGroup.size() ? messageGroup.get(nextIndex) : null;
    }

    /**
     * Objects.equals makes this null-safe: a missing neighbour matches only a null author;
     * otherwise MessageAuthor.equals decides.
     */
    private boolean isSameAuthor(MessageAuthor author, ChatMessage beforeMessage) {
        return Objects.equals(author, beforeMessage != null ? beforeMessage.getUser() : null);
    }

    /**
     * Immutable description of one row; its static getters take the instance as their argument.
     */
    public static final class ItemInfo {

        private final MessageViewType type;
        /**
         * Iteration index of the group in groupedMessages, not a date value.
         */
        private final int dateIndex;
        /**
         * Index within the date group; header rows hold -1 and must never be used to fetch a
         * message.
         */
        private final int indexInGroup;
        /**
         * Adapter position the row had when built; valid only until the next buildItems.
         */
        private final int listIndex;

        private ItemInfo(MessageViewType type, final int dateIndex, int indexInGroup, final int listIndex) {
            this.type = type;
            this.dateIndex = dateIndex;
            this.indexInGroup = indexInGroup;
            this.listIndex = listIndex;
        }

        public static int getDateIndex(ItemInfo itemInfo) {
            return itemInfo.dateIndex;
        }

        public static MessageViewType getType(ItemInfo itemInfo) {
            return itemInfo.type;
        }

        public static int getListIndex(ItemInfo itemInfo) {
            return itemInfo.listIndex;
        }

        public static int getIndexInGroup(ItemInfo itemInfo) {
            return itemInfo.indexInGroup;
        }

        public static ItemInfo forDate(final int dateIndex, final int listIndex) {
            return newDateItem(dateIndex, listIndex);
        }

        public static ItemInfo forMessage(ChatMessage message, final int dateIndex, final int indexInGroup,
                                          final int listIndex) {
            return newMessageItem(message, dateIndex, indexInGroup, listIndex);
        }

        private static ItemInfo newMessageItem(ChatMessage message, final int dateIndex, final int indexInGroup,
                                               final int listIndex) {
            final MessageViewType type = MessageViewType.fromMessage(message);
            return new ItemInfo(type, dateIndex, indexInGroup, listIndex);
        }

        private static ItemInfo newDateItem(final int dateIndex, final int listIndex) {
            return new ItemInfo(MessageViewType.DATE, dateIndex, -1, listIndex);
        }
    }

    /**
     * Adding a constant needs a matching case in onCreateViewHolder, where each ordinal is turned
     * back into a holder.
     */
    public enum MessageViewType {

        // Ordinals are used as adapter view types.

        DATE,
        MESSAGE_ANIMATION,
        MESSAGE_AUDIO,
        MESSAGE_FIELD,
        MESSAGE_FILE,
        MESSAGE_IDENTITY,
        MESSAGE_IMAGE,
        MESSAGE_PICKER,
        MESSAGE_TEXT,
        MESSAGE_TYPING,

        MESSAGE_CAROUSEL,
        MESSAGE_FEEDBACK,
        MESSAGE_GAME_INVITE,
        MESSAGE_NOTIFICATION;


        /**
         * Chooses the row type from the message type. Fixed fingerprints route picker messages to
         * the identity, notification, feedback or game invite rows, and -10003L routes unlisted
         * types to the typing row.
         */
        private static MessageViewType fromMessage(ChatMessage message) {
            switch (message.getType()) {
                case PICKER:
                    final long fingerprint = message.getFingerprint();
                    if (fingerprint == -10002L) {
                        return MESSAGE_IDENTITY;
                    } else if (fingerprint == -10007L) {
                        return MESSAGE_NOTIFICATION;
                    } else if (fingerprint == -10005L) {
                        return MESSAGE_FEEDBACK;
                    } else if (fingerprint == -10004L) {
                        return MESSAGE_GAME_INVITE;
                    }
                    return MESSAGE_PICKER;
                case FIELD:
                    return MESSAGE_FIELD;
                case FILE:
                    // Assumes FILE messages carry FileMessage content; isImage chooses between the
                    // image row and the file row.
                    FileMessage fileContent = (FileMessage) message.getContent();
                    boolean isFileImage = fileContent.isImage();
                    return isFileImage ? MESSAGE_IMAGE : MESSAGE_FILE;
                case ANIMATION:
                    return MESSAGE_ANIMATION;
                case AUDIO:
                    return MESSAGE_AUDIO;
                case CAROUSEL:
                    return MESSAGE_CAROUSEL;
                default: {
                    // Text and any type not listed above land here, and the choice between typing
                    // and text rests on the fingerprint alone.
                    if (message.getFingerprint() == -10003L) {
                        return MESSAGE_TYPING;
                    }
                    return MESSAGE_TEXT;
                }
            }
        }

        /**
         * Used by onMessageClicked to decide which failed operator messages can be replayed.
         */
        private static boolean isUpdatableMessage(MessageViewType type) {
            switch (type) {
                case MESSAGE_IDENTITY:
                case MESSAGE_PICKER:
                case MESSAGE_NOTIFICATION:
                case MESSAGE_FIELD:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Read by isLastInUserGroup; only these types are considered when looking for a later read
         * user message, so audio rows never hide an earlier read mark.
         */
        private static boolean isUserMessage(MessageViewType type) {
            switch (type) {
                case MESSAGE_TEXT:
                case MESSAGE_ANIMATION:
                case MESSAGE_IMAGE:
                case MESSAGE_FILE:
                    return true;
                default:
                    return false;
            }
        }
    }
}
