/*
 * Runs a chat screen with a single target id. onCreate connects the socket, reads the target from
 * the intent and registers send, remove and download callbacks on the CLChatHandleManage singleton
 * before the base onCreate. initLayout then wires the views, and loadData shows the history page
 * and registers the receive callback. Text, voice, picture and location messages are sent through
 * the manager, and the returned model is appended by appendMessage. Every scroll sets
 * lastItemIndex first and then posts a code to messageHandler. onDestroy clears all four callbacks
 * and resets the session.
 */
package com.pritanex.activities.chat;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.audio.FileSizeUtil;
import com.pritanex.activities.chat.adapter.ChatAdapter;
import com.pritanex.activities.chat.base.CLExpressionSelector;
import com.pritanex.activities.chat.base.CLMoreFunctionControl;
import com.pritanex.activities.chat.base.CLMyChatNewsView;
import com.pritanex.activities.chat.base.CLSpeechAnimationView;
import com.pritanex.base.CLEditText;
import com.pritanex.base.list.CLChatListView;
import com.pritanex.baseclass.CLBaseActivity;
import com.pritanex.chat.CLChatHandleManage;
import com.pritanex.network.NetworkConfig;
import com.pritanex.network.netdata.chat.CLChatDataResponseModel;
import com.pritanex.network.socket.SocketClient;
import com.pritanex.utils.AppConfig;
import com.pritanex.utils.ToastUtil;
import com.picture.PictureSelector;
import com.skyours.cloudheart.R;

import java.util.List;

public class CLChatActivity extends CLBaseActivity implements View.OnLayoutChangeListener, CLExpressionSelector.OnClickExpressionListener,
        CLSpeechAnimationView.OnLimitTimerArriveListener, CLEditText.FocusAcquisitionListener, CLEditText.EditTextSubmitListener, CLChatListView.OnRefreshListener, CLChatHandleManage.MessageReceiveListener,
        CLChatHandleManage.NewsRemoveListener, CLChatHandleManage.NewsSentListener, CLChatHandleManage.FileDownloadListener, CLChatHandleManage.OfflineMessageListener, PictureSelector.OnPictureSelectionListener{

    private ChatAdapter chatAdapter = null;

    private CLEditText inputEdit = null;
    private TextView speechHintText = null;
    private ImageView speechIcon = null;
    private TextView sendButton = null;
    private ImageView keyboardIcon = null;
    private CLSpeechAnimationView speechAnimView = null;
    private CLExpressionSelector expressionSelector = null;
    private CLMoreFunctionControl moreFunctionControl = null;

    private CLChatListView chatList = null;

    /**
     * Stays "100" when the intent has no fromid; onCreate and loadData compare against this value
     * to set the custom service name and start customer service.
     */
    private String targetId = "100";
    private String targetName = "";
    private String targetHead = "";

    /**
     * Page value from loadPageCount; it is passed as the second argument of setPageInfo next to
     * the page being shown.
     */
    private int pageIndex = 0;

    /**
     * Position that messageHandler scrolls to; every caller sets it just before posting a message.
     */
    private int lastItemIndex = 0;
    /**
     * True once the current press has been finished; the next ACTION_DOWN resets it, and until
     * then finishVoiceInput returns at once, so a second call does not stop or send again.
     */
    private Boolean voiceCancelled = false;

    /**
     * Set in initLayout to a third of the screen height; a root bottom change larger than this
     * counts as the keyboard opening or closing.
     */
    private int keyboardThreshold = 0;
    /**
     * Number of list items visible just before the keyboard opened, captured on an input tap or a
     * focus change.
     */
    private int prevDisplayCount = 0;
    private Boolean keyboardShown = false;

    /**
     * Making the view focusable in both modes lets requestFocus succeed on panels that are not
     * normally focusable; it also clears keyboardShown.
     */
    private void requestFocusOn(View view) {
        keyboardShown = false;
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.requestFocusFromTouch();
    }

    /**
     * Adds the page to the adapter, passes the shown page and pageIndex to the list, then posts
     * code 2 to jump without animation to the last position.
     */
    private void showHistory(List<CLChatDataResponseModel> datas, int pageIdex){
        if(this.chatAdapter != null){
            this.chatAdapter.addMessages(datas);
        }

        this.chatList.setPageInfo(pageIdex, this.pageIndex);
        this.lastItemIndex = this.chatAdapter.getCount()-1;

        messageHandler.sendMessage(messageHandler.obtainMessage(2));
    }

    /**
     * Runs on the UI thread after the keyboard opens. If every message fit on screen before that
     * (for example, 6 rows visible and 5 messages), it smooth-scrolls to lastItemIndex, which here
     * is set to the count itself.
     */
    private void refreshItemCount(){
        if(this.chatAdapter != null){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    lastItemIndex = chatAdapter.getCount();
                    if(prevDisplayCount >= lastItemIndex){
                        messageHandler.sendMessage(messageHandler.obtainMessage(1));
                    }
                }
            });
        }
    }

    /**
     * Scrolls only when all messages already fit. For example, 8 rows shown with 10 messages
     * returns early, while 10 shown with 10 messages scrolls to position 9 after the delay.
     */
    protected void scrollToBottomDelayed(int delayMillis) {
        if(chatList.getDisplayItemNum() < chatAdapter.getCount()){
            return;
        }

        this.lastItemIndex = chatAdapter.getCount() - 1;
        messageHandler.sendMessageDelayed(messageHandler.obtainMessage(0), delayMillis);
    }

    /**
     * Message codes: 0 and 1 smooth-scroll the list to lastItemIndex, and 2 jumps there.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    chatList.smoothScrollToPosition(lastItemIndex);
                    break;
                case 1:
                    chatList.smoothScrollToPosition(lastItemIndex);
                    break;
                case 2:
                    chatList.setSelection(lastItemIndex);
                    break;
            }
        }
    };


    /**
     * Hold-to-talk button: press starts recording, dragging above the button
     * marks the recording for cancel, release finishes it.
     */
    class SpeechTouchListener implements View.OnTouchListener {

        public boolean onTouch(View view, MotionEvent event) {
            boolean consume = true;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Clearing the flag lets finishVoiceInput run fully when this press ends.
                    voiceCancelled = false;

                    speechHintText.setBackgroundResource(R.drawable.rectangle_frame_cccccc_969696);
                    speechHintText.setText(R.string.marked_words127);

                    speechAnimView.setVisibility(View.VISIBLE);
                    // Tape state false means the recording is sent on release; finishVoiceInput
                    // cancels instead when it is true.
                    speechAnimView.setTapeState(false);
                    FileSizeUtil.getInstance().startRecording(speechAnimView.getHandler());
                }
                break;
                case MotionEvent.ACTION_UP: {
                    consume = finishVoiceInput();
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // Y is relative to the touched button, so a negative value means the finger
                    // has moved above its top edge.
                    if (event.getY() < 0) {
                        speechAnimView.setTapeState(true);
                        speechHintText.setText(R.string.release_to_cancel);
                    } else {
                        speechAnimView.setTapeState(false);
                        speechHintText.setText(R.string.marked_words127);
                    }
                }
                break;
                // Other actions, ACTION_CANCEL among them, are not consumed and do not end the
                // recording.
                default:
                    consume = false;
                    break;
            }

            return consume;
        }
    }

    @Override
    public Boolean finishVoiceInput() {
        if(voiceCancelled){
            return true;
        }

        voiceCancelled = true;

        speechHintText.setBackgroundResource(R.drawable.rectangle_frame_ffffff_969696);
        speechHintText.setText(R.string.marked_words126);

        speechAnimView.setVisibility(View.GONE);
        if (speechAnimView.getTapeState()) {
            FileSizeUtil.getInstance().cancelRecording();
        } else {
            FileSizeUtil.getInstance().stopRecording();
            // A recording whose file size is zero or less triggers a toast and is not sent.
            if (FileSizeUtil.getFileSize(FileSizeUtil.getInstance().getFilePath()) <= 0) {
                ToastUtil.showToast(R.string.marked_words129);
                return true;
            }
            CLChatDataResponseModel newsModel = CLChatHandleManage.getInstance().sendVoice(targetId,FileSizeUtil.getInstance().getFilePath(),targetName, targetHead);
            appendMessage(newsModel);
        }

        return true;
    }

    @Override
    public void onExpressionSelected(String expressionName) {
        if (expressionName.equals(CLChatEmojiUtils.DELETE_KEY)) {
            if(TextUtils.isEmpty(inputEdit.getText())){
                return;
            }

            int selection = inputEdit.getSelectionStart();
            // With the cursor at position 0 there is nothing before it to delete.
            if(selection > 0){
                String text = inputEdit.getText().toString().substring(0, selection);
                if (!text.substring(selection - 1, selection).equals("]")) {
                    inputEdit.getEditableText().delete(selection - 1, selection);
                } else {
                    int start = text.lastIndexOf("[");
                    if (start != -1) {
                        String emojiStr = text.substring(start, selection);
                        if (CLChatEmojiUtils.containsKey(emojiStr)) {
                            inputEdit.getEditableText().delete(start, selection);
                        } else {
                            inputEdit.getEditableText().delete(selection - 1, selection);
                        }
                    } else {
                        inputEdit.getEditableText().delete(selection - 1, selection);
                    }
                }
            }
            return;
        }

        // Every other name is appended at the end of the text, not at the cursor, as the text
        // getSmiledText returns.
        inputEdit.append(CLChatEmojiUtils.getSmiledText(this, expressionName));
    }

    @Override
    protected void initLayout(String title, Boolean showBack, int layoutId, int titleBackground) {
        // The title, back flag and layout arguments are ignored in favour of targetName, a back
        // button and the chat layout.
        super.initLayout(targetName, true, R.layout.chat_activity, titleBackground);

        chatAdapter = new ChatAdapter(this, targetName, targetHead);
        this.chatList = (CLChatListView) findViewById(R.id.id_chat_activity_chatlistview);
        this.chatList.setAdapter(chatAdapter);
        this.chatList.setDivider(getResources().getDrawable(R.drawable.dividers_style_1_00ffffff));
        // A color of 0 is fully transparent, so tapped rows get no highlight.
        this.chatList.setSelector(new ColorDrawable(0));
        this.chatList.setonRefreshListener(this);

        this.inputEdit = (CLEditText) findViewById(R.id.id_chat_activity_textview);
        this.inputEdit.setOnClickListener(this);
        this.inputEdit.setOnChangeCallBack(this);
        this.inputEdit.setOnFocusAcquisitionListener(this);

        this.sendButton = (TextView) findViewById(R.id.id_chat_activity_send_btn);
        this.sendButton.setOnClickListener(this);

        ImageView moreBtn = (ImageView) findViewById(R.id.id_chat_activity_more_btn);
        moreBtn.setOnClickListener(this);

        ImageView lookBtn = (ImageView) findViewById(R.id.id_chat_activity_look_btn);
        lookBtn.setOnClickListener(this);

        this.speechIcon = (ImageView) findViewById(R.id.id_chat_activity_speech_icon);
        this.speechIcon.setOnClickListener(this);

        this.speechHintText = (TextView) findViewById(R.id.id_chat_activity_on_speech);
        this.speechHintText.setOnTouchListener(new SpeechTouchListener());

        this.keyboardIcon = (ImageView) findViewById(R.id.id_chat_activity_keyboard_icon);
        this.keyboardIcon.setOnClickListener(this);

        this.speechAnimView = (CLSpeechAnimationView) findViewById(R.id.id_chat_activity_speechanimationview);
        this.speechAnimView.setOnLimitTimerArriveListener(this);

        this.expressionSelector = (CLExpressionSelector) findViewById(R.id.id_chat_activity_expressionselector);
        this.expressionSelector.setOnClickExpressionListener(this);

        this.moreFunctionControl = (CLMoreFunctionControl) findViewById(R.id.id_chat_activity_morefunctioncontrol);
        this.moreFunctionControl.setOnPictureSelectionCallBack(this);

        // For example, a 1920-pixel screen gives a threshold of 640 pixels.
        this.keyboardThreshold = AppConfig.screenHeight / 3;
        // Layout changes of the root view drive keyboard detection in onLayoutChange.
        this.rootView.addOnLayoutChangeListener(this);

        this.chatList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(keyboardShown){
                    // Touching the list while the keyboard is shown moves focus to focusView;
                    // returning false below still lets the list scroll and handle clicks.
                    requestFocusOn(focusView);
                }

                return false;
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();

        CLChatHandleManage.getInstance().markSessionRead(targetId);

        CLChatHandleManage.getInstance().setMessageReceiveListener(this);

        // The value from loadPageCount becomes both the page passed to getMessages and the page
        // info given to the list.
        pageIndex = CLChatHandleManage.getInstance().loadPageCount(targetId);

        List<CLChatDataResponseModel> datas = CLChatHandleManage.getInstance().getMessages(targetId,pageIndex);
        showHistory(datas,pageIndex);

        requestFocusOn(focusView);

        // Customer service is started only after the history page has been shown.
        if(targetId.equals("100")){
            CLChatHandleManage.getInstance().startCustomerService();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(null == data){
            return;
        }

        // Every result that carries data is handled as a location: coordinate, address and
        // snapshot path are read and sent as one message.
        Bundle args = getResultBundle(data);
        String coordinate = args.getString("coordinate");
        String address = args.getString("address");
        String snapshotPath = args.getString("photograph");

        CLChatDataResponseModel newsModel = CLChatHandleManage.getInstance().sendLocation(targetId,snapshotPath,coordinate,address,targetName, targetHead);
        appendMessage(newsModel);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.id_chat_activity_look_btn:{
                // The expression button toggles its panel, hides the more panel and switches the
                // input back to text mode.
                if(this.expressionSelector.getVisibility() == View.GONE){
                    this.expressionSelector.setVisibility(View.VISIBLE);
                } else {
                    this.expressionSelector.setVisibility(View.GONE);
                }

                this.moreFunctionControl.setVisibility(View.GONE);
                this.inputEdit.setVisibility(View.VISIBLE);
                this.speechHintText.setVisibility(View.GONE);
                this.speechIcon.setVisibility(View.VISIBLE);
                this.keyboardIcon.setVisibility(View.GONE);

                // Moving focus to the panel also clears keyboardShown.
                requestFocusOn(expressionSelector);

                scrollToBottomDelayed(10);
            }
            break;
            case R.id.id_chat_activity_more_btn:{
                // The more button toggles its panel and hides the expression panel.
                if(this.moreFunctionControl.getVisibility() == View.GONE){
                    this.moreFunctionControl.setVisibility(View.VISIBLE);
                } else {
                    this.moreFunctionControl.setVisibility(View.GONE);
                }

                this.expressionSelector.setVisibility(View.GONE);

                requestFocusOn(moreFunctionControl);

                scrollToBottomDelayed(10);
            }
            break;
            case R.id.id_chat_activity_textview:
                // Recorded here, before the keyboard opens, so refreshItemCount can compare
                // against it.
                prevDisplayCount = this.chatList.getDisplayItemNum();
                break;
            case R.id.id_chat_activity_keyboard_icon:
                this.inputEdit.setVisibility(View.VISIBLE);
                this.speechHintText.setVisibility(View.GONE);
                this.speechIcon.setVisibility(View.VISIBLE);
                this.keyboardIcon.setVisibility(View.GONE);
                break;
            case R.id.id_chat_activity_speech_icon:
                // Voice mode hides both panels and the edit text, and shows the hold-to-talk hint.
                this.moreFunctionControl.setVisibility(View.GONE);
                this.expressionSelector.setVisibility(View.GONE);
                this.inputEdit.setVisibility(View.GONE);
                this.speechHintText.setVisibility(View.VISIBLE);
                this.speechIcon.setVisibility(View.GONE);
                this.keyboardIcon.setVisibility(View.VISIBLE);
                break;
            case R.id.id_chat_activity_send_btn:{
                String msg = inputEdit.getEditableText().toString();
                CLChatDataResponseModel newsModel = CLChatHandleManage.getInstance().sendMessage(targetId,msg,targetName, targetHead);
                appendMessage(newsModel);
                // An empty box makes onTextChanged show the speech icon again instead of the send
                // button.
                inputEdit.setText("");
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate because initLayout and loadData use
        // targetId and targetName.
        SocketClient.getInstance().connect(NetworkConfig.socketServer);
        CLChatHandleManage.getInstance().startChatSession();

        Bundle arg = getIntentBundle();
        if(null != arg && arg.containsKey("fromid")){
            this.targetId = arg.getString("fromid");
        }
        if(null != arg && arg.containsKey("fromhead")){
            this.targetHead = arg.getString("fromhead");
        }
        if(null != arg && arg.containsKey("fromname")){
            this.targetName = arg.getString("fromname");
        }

        // Target id "100" always uses the custom service string as the name, overriding any
        // fromname.
        if(targetId.equals("100")){
            this.targetName = getString(R.string.custom_service);
        }

        // These callbacks are registered before the base onCreate and are cleared again in
        // onDestroy.
        CLChatHandleManage.getInstance().setNewsSentListener(this);
        CLChatHandleManage.getInstance().setNewsRemoveListener(this);
        CLChatHandleManage.getInstance().setFileDownloadListener(this);

        CLChatHandleManage.getInstance().setCurrentGroupId(targetId);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // Marks the session read again on pause, as loadData did when the screen opened.
        CLChatHandleManage.getInstance().markSessionRead(targetId);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        PictureSelector.getInstance().release(this);

        // Clears all four callbacks set in onCreate and loadData so the singleton manager keeps no
        // reference to this activity.
        CLChatHandleManage.getInstance().setNewsSentListener(null);
        CLChatHandleManage.getInstance().setNewsRemoveListener(null);
        CLChatHandleManage.getInstance().setFileDownloadListener(null);
        CLChatHandleManage.getInstance().setMessageReceiveListener(null);

        CLChatHandleManage.getInstance().resetSession();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void setOnPictureSelectionCallBack(List<String> paths) {
        // Only the first selected path is sent; an empty list sends nothing.
        if (paths.size() > 0) {
            CLChatDataResponseModel dataResponseModel = CLChatHandleManage.getInstance().sendPicture(targetId,paths.get(0),targetName, targetHead);
            appendMessage(dataResponseModel);
        }
    }

    @Override
    public void onTextChanged(CLEditText editText) {
        if(TextUtils.isEmpty(editText.getEditableText().toString())){
            speechIcon.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.VISIBLE);
            speechIcon.setVisibility(View.GONE);
        }
    }

    protected void appendMessage(CLChatDataResponseModel newsModel){
        // A null model is ignored; otherwise the message is added and the list smooth-scrolls to
        // its new last position, without the fit check that scrollToBottomDelayed applies.
        if(this.chatAdapter != null && newsModel != null){
            this.chatAdapter.addMessage(newsModel);

            this.lastItemIndex = chatAdapter.getCount() - 1;
            messageHandler.sendMessage(messageHandler.obtainMessage(0));
        }
    }

    @Override
    public void onNewsRemoved(long id) {
        if(this.chatAdapter != null){
            List<CLChatDataResponseModel> datas = this.chatAdapter.getMessages();
            if(datas != null && datas.size() > 0){
                int count = datas.size();
                // Removes only the first message with this id; the loop stops right after remove,
                // so shifting indexes do not matter. The redraw below runs even when no message
                // matched.
                for(int i = 0; i < count; i++){
                    CLChatDataResponseModel item = datas.get(i);
                    if(item != null && item.getId() == id){
                        datas.remove(i);
                        break;
                    }
                }

                this.chatAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onNewsSent(long id) {
        if(this.chatAdapter != null){
            CLChatDataResponseModel newsModel = this.chatAdapter.getMessageById(id);
            if(newsModel != null){
                // After marking the model as sent, only visible rows showing this id are rebound,
                // instead of redrawing the whole list.
                newsModel.setSend(1);

                if(chatList != null && chatList.getChildCount() > 0){
                    int count = this.chatList.getChildCount();
                    for(int i = 0; i < count; i++){
                        // Each visible child is cast to LinearLayout before the chat news view is
                        // looked up inside it.
                        LinearLayout view = (LinearLayout)chatList.getChildAt(i);
                        CLMyChatNewsView newsView = (CLMyChatNewsView)view.findViewById(R.id.id_chat_news_item_mychatnewsview);
                        if(newsView != null && newsView.getVisibility() == View.VISIBLE
                                && newsView.getNewsId() == id){
                            newsView.setChatNewsData(newsModel);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onFileDownloaded(long id) {

    }

    @Override
    public void onOfflineMessages(List<CLChatDataResponseModel> datas) {
        if(this.chatAdapter != null){
            // Drops what is shown and reloads from the handler, with the page again taken from
            // loadPageCount.
            this.chatAdapter.clear();

            pageIndex = CLChatHandleManage.getInstance().loadPageCount(targetId);
            List<CLChatDataResponseModel> messages = CLChatHandleManage.getInstance().getMessages(targetId,pageIndex);
            showHistory(messages,pageIndex);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        prevDisplayCount = this.chatList.getDisplayItemNum();

        // Gaining focus hides both the expression panel and the more panel.
        if(hasFocus){
            this.expressionSelector.setVisibility(View.GONE);
            this.moreFunctionControl.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadPage(int pageIndex) {
        List<CLChatDataResponseModel> messages = CLChatHandleManage.getInstance().getMessages(targetId,pageIndex);
        if(this.chatAdapter != null){
            // The list jumps to the size of the loaded page, for example position 20 for a
            // 20-message page; pageIndex keeps the value from loadPageCount for setPageInfo.
            this.lastItemIndex = messages.size();
            this.chatAdapter.addHistoryMessages(messages);
            this.chatList.setSelection(this.lastItemIndex);
            this.chatList.setPageInfo(pageIndex, this.pageIndex);
        }
    }

    @Override
    public void onMessageReceived(CLChatDataResponseModel newsModel) {
        if(this.chatAdapter != null){

            // This runs before the message is added, so the fit check and lastItemIndex use the
            // count without it. For example, with 5 messages the scroll targets position 4, and
            // the new message becomes position 5.
            scrollToBottomDelayed(10);

            this.chatAdapter.addMessage(newsModel);


        }
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Bottom values of zero are ignored. For example, with a threshold of 640, a bottom that
        // drops from 1800 to 1000 (a change of 800) counts as the keyboard opening, and a rise of
        // the same size counts as it closing.
        if(oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardThreshold){
            keyboardShown = true;
            refreshItemCount();
        } else if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardThreshold){
            keyboardShown = false;
        }

        // The current state is pushed on every layout change, even when it has not changed.
        ChatStateManager.getInstance().setKeyboardShown(keyboardShown);
    }
}
