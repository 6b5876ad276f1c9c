/*
 * Sends and stores chat messages, and turns socket and HTTP replies into stored messages and
 * listener calls. Outgoing text goes straight to the socket as packet 1003. Voice, picture and
 * location messages are first saved locally with the file path, then uploaded, and the upload
 * callback sends the hosted url in the message body. Each socket or HTTP callback is created with
 * an event from getBaseEvent, and the @Subscribe handlers take those event types, write to
 * ChatStorage and notify the one listener set for each kind. startChatSession should run first,
 * since it opens the database and enables offline message requests.
 */
package com.pritanex.chat;

import android.content.Context;
import android.text.TextUtils;

import com.file.FileSizeUtil;
import com.pritanex.account.login.UserSessionManager;
import com.pritanex.busEvent.BaseEventProvider;
import com.pritanex.busEvent.CLBaseEvent;
import com.pritanex.chat.event.CLChatMessageEvent;
import com.pritanex.chat.event.CLChatNewsRemoveEvent;
import com.pritanex.chat.event.CLChatSendEvent;
import com.pritanex.chat.event.CLContactCustomerServiceEvent;
import com.pritanex.chat.event.CLEndServiceEvent;
import com.pritanex.chat.event.CLOfflineMessageEvent;
import com.pritanex.chat.event.CLStartServiceEvent;
import com.pritanex.network.GuideUrls;
import com.pritanex.network.RequestSender;
import com.pritanex.network.netdata.chat.CLChatDataResponseModel;
import com.pritanex.network.netdata.chat.CLChatSenadNewsRequestModel;
import com.pritanex.network.netdata.chat.CLChatSenadNewsResponseModel;
import com.pritanex.network.netdata.chat.CLEndServiceResponseModel;
import com.pritanex.network.netdata.chat.CLOffLineChatNewsRequestModel;
import com.pritanex.network.netdata.chat.CLOffLineChatNewsResponseModel;
import com.pritanex.network.netdata.chat.CLStartServiceResponseModel;
import com.pritanex.network.netdata.login.CLUserEntity;
import com.pritanex.network.request.ApiRequest;
import com.pritanex.network.response.ResponseCallback;
import com.pritanex.network.response.ResponseEvent;
import com.pritanex.network.socket.client.SocketManager;
import com.pritanex.network.socket.request.SocketRequestPacket;
import com.pritanex.network.socket.response.SocketResponseCallback;
import com.pritanex.network.upload.OssUploader;
import com.pritanex.network.upload.SingleImageUploadListener;
import com.pritanex.utils.AppConfig;
import com.pritanex.utils.BitmapUtil;
import com.pritanex.utils.CLDateUtil;
import com.pritanex.utils.GuideLog;
import com.pritanex.utils.NumberUtils;
import com.pritanex.utils.PreferenceUtil;
import com.pritanex.utils.ToastUtil;
import com.pritanex.utils.filedownload.CLFileDownloadEvent;
import com.pritanex.utils.filedownload.FileDownloader;
import com.pritanex.windows.ActivityStack;
import com.skyours.cloudheart.R;
import com.squareup.otto.Subscribe;
import com.pritanex.chat.storage.ChatStorage;

import java.util.List;

/**
 * One shared instance holds idSeed, currentGroupId and one slot per listener kind. A setter
 * replaces that slot's previous listener, so only the last one set is called.
 */
public class CLChatHandleManage implements BaseEventProvider {

    protected CLChatHandleManage() {
    }

    private static CLChatHandleManage instance = null;

    /**
     * Non-null means a chat session is running. startChatSession sets it, stopChatSession clears
     * it, and requestOfflineMessages does nothing while it is null.
     */
    private SocketResponseCallback offlineNewsCallback = null;

    private NewsSentListener newsSentListener = null;
    private MessageReceiveListener messageReceiveListener = null;
    private FileDownloadListener fileDownloadListener = null;
    /**
     * Local message id counter. Send methods increment it before building a message, so
     * getLastMessageId() returns the new id. loadPageCount reloads it from storage and
     * resetSession sets it to 0.
     */
    private long idSeed = 0;
    /**
     * Group id of the chat now on screen, or empty when none is open. Incoming messages are
     * numbered from idSeed and passed to messageReceiveListener only when their group matches it.
     */
    private String currentGroupId = "";

    /**
     * Creates the instance on first call and returns that same object afterwards.
     */
    public static CLChatHandleManage getInstance() {
        if (null == instance) {
            instance = new CLChatHandleManage();
        }
        return instance;
    }

    private NewMessageListener newMessageListener = null;

    private OfflineMessageListener offlineMessageListener = null;

    // 注册消息接受监听器
    public void setMessageReceiveListener(MessageReceiveListener messageReceiveListener) {
        this.messageReceiveListener = messageReceiveListener;
    }

    // 移除监听器
    private NewsRemoveListener newsRemoveListener = null;

    public void setNewsRemoveListener(NewsRemoveListener listener) {
        this.newsRemoveListener = listener;
    }

    public void setNewMessageListener(NewMessageListener newMessageListener) {
        this.newMessageListener = newMessageListener;
    }

    public void setNewsSentListener(NewsSentListener newsSentListener) {
        this.newsSentListener = newsSentListener;
    }

    public void setOfflineMessageListener(OfflineMessageListener offlineMessageListener) {
        this.offlineMessageListener = offlineMessageListener;
    }

    public void setFileDownloadListener(FileDownloadListener fileDownloadListener) {
        this.fileDownloadListener = fileDownloadListener;
    }

    /*
     * 文件下载监听器
     */
    public interface FileDownloadListener {
        public void onFileDownloaded(long newsId);
    }

    //当收到新信息
    public interface NewMessageListener {

        public void onNewMessage(CLChatDataResponseModel newsResponseModel);
    }

    //当收到消息的时候触发
    public interface MessageReceiveListener {

        public void onMessageReceived(CLChatDataResponseModel newsResponseModel);
    }

    // 移除信息监听器

    public interface NewsRemoveListener {
        public void onNewsRemoved(long newsId);
    }

    // 当消息发送到服务器的监听器
    public interface NewsSentListener {
        public void onNewsSent(long newsId);
    }

    // 收到离线消息的监听器
    public interface OfflineMessageListener {
        public void onOfflineMessages(List<CLChatDataResponseModel> messages);
    }

    /*
     * 构建消息内容并将其存储
     */
    protected CLChatDataResponseModel buildAndSave(final long newsId,
                                                   final String targetId,
                                                   final int type,
                                                   final String msg,
                                                   final String name,
                                                   final String headUrl,
                                                   final int sendState) {
        // Returns null and saves nothing when no user is logged in. groupId is set to targetId, so
        // the message is filed under the chat partner.
        GuideLog.logWithTag("BBBBB", msg + "<<<<<<>>>>>>");
        CLChatDataResponseModel respModel = null;
        CLUserEntity user = UserSessionManager.getInstance().getUser();
        if (null != user) {
            respModel = new CLChatDataResponseModel();
            respModel.setId(newsId);
            respModel.setFrom(user.getId() + "");
            respModel.setTo(targetId);
            respModel.setTime(CLDateUtil.getCurrentTime());
            respModel.setMsg(msg);
            respModel.setType(type);
            respModel.setGroupId(targetId);
            respModel.setFromhead(headUrl);
            respModel.setFromname(name);
            // The session row is written while fromname and fromhead still hold the target's name
            // and image, so the session list shows the partner. The next two lines then swap in
            // the current user's name and url before the message row is stored.
            upsertSession(respModel);
            respModel.setFromhead(user.getUrl());
            respModel.setFromname(user.getName());
            respModel.setSend(sendState);
            insertMessage(respModel);
        }
        return respModel;
    }

    /*
     * 上传语音并将该消息发送给服务器
     */
    public CLChatDataResponseModel sendVoice(String target, String voicePath, String targetName, String targetImg) {
        // idSeed grows before the size check, so a rejected file still uses up an id.
        idSeed++;

        CLChatDataResponseModel respModel = null;
        int len = FileSizeUtil.getSize(voicePath);
        if (len <= 0) {
            return respModel;
        }

        // Key is "target#len#id", split with limit 3 in onSuccess. For target "42", size 5120 and
        // id 7 the key "42#5120#7" splits to ["42","5120","7"], so target must not contain '#'.
        SingleImageUploadListener listener = new SingleImageUploadListener(target + "#" + len + "#" + getLastMessageId(),
                new SingleImageUploadListener.SingleUploadCallback() {
                    @Override
                    public void onSuccess(Object key, String url) {
                        int VOICE = 2;
                        String keyText = key + "";
                        String[] arr = keyText.split("#", 3);
                        long newsId = NumberUtils.toLong(arr[2]);
                        // The sent body is "url&#!len", while the local row built below keeps the
                        // file path in place of the url.
                        sendNewsRequest(newsId, arr[0], VOICE, url + "&#!" + arr[1]);
                    }
                });
        final int VOICE = 2;
        // Saved with sendState 2, unlike text, which starts at 0. onChatNewsSendHandle sets the
        // state to 1 once the server reply for this id arrives.
        respModel = buildAndSave(getLastMessageId(), target, VOICE, voicePath + "&#!" + len, targetName, targetImg, 2);
        // The row is saved before the upload starts, so the caller gets a message to show even if
        // the upload never succeeds.
        OssUploader.uploadFile(voicePath, 1, listener);

        return respModel;
    }

    // 发送位置
    public CLChatDataResponseModel sendLocation(String target, String snapshotPath, String coordinate, String address, String targetName, String targetImg) {
        // Like sendVoice, the id is taken before the empty-path check, so a rejected call still
        // advances idSeed.
        idSeed++;

        CLChatDataResponseModel respModel = null;
        if (TextUtils.isEmpty(snapshotPath)) {
            return respModel;
        }

        // Key is "target#coordinate#address#id", split with limit 4, so target, coordinate and
        // address must not contain '#'.
        SingleImageUploadListener listener = new SingleImageUploadListener(target + "#" + coordinate + "#" + address + "#" + getLastMessageId(),
                new SingleImageUploadListener.SingleUploadCallback() {
                    @Override
                    public void onSuccess(Object key, String url) {
                        int LOCATION = 4;
                        String keyText = key + "";
                        String[] arr = keyText.split("#", 4);
                        long newsId = NumberUtils.toLong(arr[3]);
                        // Body is "url&#!coordinate&#!address".
                        sendNewsRequest(newsId, arr[0], LOCATION, url + "&#!" + arr[1] + "&#!" + arr[2]);

                    }
                });
        final int LOCATION = 4;
        // The local body keeps the snapshot path, coordinate and address with the same "&#!"
        // separator used for the url that is sent later.
        respModel = buildAndSave(getLastMessageId(), target, LOCATION, snapshotPath + "&#!" + coordinate + "&#!" + address, targetName, targetImg, 2);
        OssUploader.uploadImage(snapshotPath, 70, 1, listener);

        return respModel;
    }

    /*
     * 从服务器下载所选文件
     */
    public String downloadFile(String newsId, String url) {
        if (url.indexOf("http://") != -1) {
            int index = url.lastIndexOf("/");
            String fileName = "";
            if (index != -1) {
                fileName = url.substring(index + 1, url.length());
            }
            String filePath = FileDownloader.getCachedPath(fileName);
            if (!TextUtils.isEmpty(filePath)) {
                return filePath;
            }
        } else {
            if (FileDownloader.fileExists(url)) {
                return FileDownloader.getLocalPath(url);
            }
        }
        // The "file_download_event" key makes getBaseEvent return a CLFileDownloadEvent for this
        // download.
        ResponseEvent re = ResponseEvent.create(this, getBaseEvent("file_download_event"));
        FileDownloader.getInstance().download(newsId, url, re);
        return "";
    }

    /*
     * 从本地数据库获取信息
     */
    public List<CLChatDataResponseModel> getMessages(String target, int pageIndex) {
        // Reads one page of stored messages for target. Paging is done by ChatStorage, and
        // loadPageCount gives the number of pages.
        return ChatStorage.getInstance().loadMessages(target, pageIndex);
    }

    /*
     * 向服务器发送请求
     */
    protected void sendNewsRequest(long newsId, String target, int type, String msg) {
        // Nothing is sent when no user is logged in. The 1003 callback is registered before the
        // packet goes out, so the reply is turned into a CLChatMessageEvent for
        // onChatNewsSendHandle. The request carries the local newsId, and that handler marks the
        // row by the reply's to and id.
        GuideLog.logWithTag("BBBBB", msg);
        CLUserEntity user = UserSessionManager.getInstance().getUser();
        if (null != user) {
            CLChatSenadNewsRequestModel requestModel = new CLChatSenadNewsRequestModel();
            requestModel.setId(newsId);
            requestModel.setFrom(user.getId() + "");
            requestModel.setTo(target);
            requestModel.setMsg(msg);
            requestModel.setType(type);
            requestModel.setFromhead(user.getUrl());
            requestModel.setFromname(user.getName());
            SocketResponseCallback callback = SocketResponseCallback.create(this, false, CLChatSenadNewsResponseModel.class, getBaseEvent("1003"));
            SocketManager.getInstance().registerCallback(1003, callback);
            SocketManager.getInstance().send(SocketRequestPacket.create(1003, requestModel));
        }
    }

    // 重发语音
    public void resendVoice(long newsId, String target, String voicePath) {
        // Resends a stored message under its existing id: no new row is saved and idSeed is
        // unchanged. The key format and split match sendVoice.
        int len = FileSizeUtil.getSize(voicePath);
        if (len <= 0) {
            return;
        }
        SingleImageUploadListener listener = new SingleImageUploadListener(target + "#" + len + "#" + newsId
                , new SingleImageUploadListener.SingleUploadCallback() {
            @Override
            public void onSuccess(Object key, String url) {
                int VOICE = 2;
                String keyText = key + "";
                String[] arr = keyText.split("#", 3);
                long newsId = NumberUtils.toLong(arr[2]);
                sendNewsRequest(newsId, arr[0], VOICE, url + "&#!" + arr[1]);
            }
        });
        OssUploader.uploadFile(voicePath, 1, listener);
    }

    // 重发位置
    public void resendLocation(long newsId, String target, String snapshotPath, String coordinate, String address) {
        // Same key and body as sendLocation, but under the given newsId and with no new local row.
        if (TextUtils.isEmpty(snapshotPath)) {
            return;
        }
        SingleImageUploadListener listener = new SingleImageUploadListener(target + "#" + coordinate + "#" + address + "#" + newsId
                , new SingleImageUploadListener.SingleUploadCallback() {
            @Override
            public void onSuccess(Object key, String url) {
                String keyText = key + "";
                String[] arr = keyText.split("#", 4);
                int LOCATION = 4;
                long newsId = NumberUtils.toLong(arr[3]);
                sendNewsRequest(newsId, arr[0], LOCATION, url + "&#!" + arr[1] + "&#!" + arr[2]);

            }
        });
        OssUploader.uploadImage(snapshotPath, 70, 1, listener);
    }

    /*
     * 将信息保存到本地数据库
     */
    public long insertMessage(CLChatDataResponseModel msg) {
        // Returns what ChatStorage.insertMessage returns for the stored row.
        return ChatStorage.getInstance().insertMessage(msg);
    }

    /*
     * 发送信息
     */
    public CLChatDataResponseModel sendMessage(String to, String msg, String targetName, String targetImg) {
        // Text needs no upload, so the row is saved with sendState 0 and sent at once, both under
        // the same new id.
        idSeed++;

        CLChatDataResponseModel respModel = buildAndSave(getLastMessageId(), to, 0, msg, targetName, targetImg, 0);
        sendNewsRequest(getLastMessageId(), to, 0, msg);

        return respModel;
    }

    /*
     * 显示欢迎词
     */
    public void sendWelcomeMessage() {
        // The preference key is per user, so once its value is set the welcome message is never
        // shown again to that user.
        int userId = UserSessionManager.getInstance().getUserId();
        String key = "first_entry_" + userId;
        String firstEntry = PreferenceUtil.getString(key);
        if (TextUtils.isEmpty(firstEntry)) {
            // 登陆后显示欢迎词
            PreferenceUtil.putString(key, "示例应用");
            Context context = ActivityStack.getCurrentActivity();
            // Increments idSeed and uses the new value as the message id.
            long msgId = idSeed += 1;
            CLChatDataResponseModel respModel = new CLChatDataResponseModel();
            respModel.setFrom("1000");
            respModel.setFromhead("1000");
            respModel.setTo("");
            respModel.setType(0);
            respModel.setId(msgId);
            // Without a current activity the text and sender name stay unset, but the message is
            // still stored and the preference already marks it as shown.
            if (null != context) {
                respModel.setMsg(context.getString(R.string.marked_words148));
                respModel.setFromname(context.getString(R.string.Official_system));
            }
            respModel.setGroupId("1000");
            respModel.setTime(CLDateUtil.getCurrentTime());
            upsertSession(respModel);
            insertMessage(respModel);
            if (null != newMessageListener) {
                newMessageListener.onNewMessage(respModel);
            }
        }
    }

    /**
     * Sends text under an existing id without saving a row, as a resend of text.
     */
    public void sendPlainMessage(long newsId, String target, String msg) {
        sendNewsRequest(newsId, target, 0, msg);
    }

    public void deleteSession(String groupId) {
        ChatStorage.getInstance().deleteSession(groupId);
    }

    public void updateMessageStatusAndTime(String targetId, long newsId, int sendState, String time) {
        ChatStorage.getInstance().updateMessageStatusAndTime(targetId, newsId, sendState, time);
    }

    /**
     * Unregisters the 1803 callback and clears the field, so a later startChatSession can register
     * again.
     */
    public void stopChatSession() {
        if (offlineNewsCallback != null) {
            SocketManager.getInstance().unregisterCallback(1803, offlineNewsCallback);
            offlineNewsCallback = null;
        }
    }

    public void updateSessionLastMessage(CLChatDataResponseModel msg) {
        ChatStorage.getInstance().updateSessionLastMessage(msg.getGroupId(), msg.getMsg(), msg.getType());
    }

    /**
     * Besides counting pages, this reloads idSeed with the group's last stored id, so new local
     * ids in that chat continue after it. For example, with a stored last id of 12 the next
     * sendMessage uses 13.
     */
    public int loadPageCount(String groupId) {
        idSeed = ChatStorage.getInstance().getLastMessageId(groupId);
        return ChatStorage.getInstance().getPageCount(groupId);
    }

    public long upsertSession(CLChatDataResponseModel message) {
        return ChatStorage.getInstance().upsertSession(message);
    }

    public void updateMessageStatus(String targetId, long newsId, int sendState) {
        ChatStorage.getInstance().updateMessageStatus(targetId, newsId, sendState);
    }

    public void markSessionRead(String targetId){
        ChatStorage.getInstance().markSessionRead(targetId);
    }

    /**
     * Uses "!#!" as the key separator: "target!#!info!#!id" split with limit 3. An empty file info
     * shows a toast and returns null, after idSeed has already grown.
     */
    public CLChatDataResponseModel sendPicture(String target, String picturePath, String targetName, String targetImg) {
        // The picture at picturePath goes to BitmapUtil.getFileInfo and is uploaded.
        idSeed++;

        CLChatDataResponseModel respModel = null;
        String pictureInfo = BitmapUtil.getFileInfo(picturePath);
        if (TextUtils.isEmpty(pictureInfo)) {
            ToastUtil.showToast(R.string.marked_words135);
            return respModel;
        }
        SingleImageUploadListener listener = new SingleImageUploadListener(target + "!#!" + pictureInfo + "!#!" + getLastMessageId()
                , new SingleImageUploadListener.SingleUploadCallback() {
            @Override
            public void onSuccess(Object key, String url) {
                String keyText = key + "";
                String[] arr = keyText.split("!#!", 3);

                long newsId = NumberUtils.toLong(arr[2]);
                final int PICTURE = 1;
                sendNewsRequest(newsId, arr[0], PICTURE, url + "&#!" + arr[1]);
            }
        });

        final int PICTURE = 1;
        // The local body is "path&#!info" and the sent body is "url&#!info", so both keep the file
        // info after the path or url.
        respModel = buildAndSave(getLastMessageId(), target, PICTURE, picturePath + "&#!" + pictureInfo, targetName, targetImg, 2);
        OssUploader.uploadImage(picturePath, 70, 1, listener);

        return respModel;
    }

    // 开始聊天会话
    public void startChatSession() {
        // Does nothing while a session is running or when no user is logged in. The database is
        // opened before the welcome message is stored. Setting offlineNewsCallback before
        // requestOfflineMessages matters, as that method returns early while the field is null.
        if (offlineNewsCallback == null) {
            if (UserSessionManager.getInstance().isLoggedIn()) {
                ChatStorage.getInstance().openDatabase(AppConfig.appContext);
                // Packet 1803 carries incoming chat messages; getBaseEvent maps it to
                // CLChatSendEvent, handled by onChatMessageHandle.
                offlineNewsCallback = SocketResponseCallback.create(this, false, CLChatDataResponseModel.class, getBaseEvent("1803"));
                SocketManager.getInstance().registerCallback(1803, offlineNewsCallback);
                // 获取离线消息
                requestOfflineMessages();
                // 显示欢迎词
                sendWelcomeMessage();
            }
        }
    }

    // 重发图片
    public void resendPicture(long newsId, String target, String picturePath) {
        // Same key format as sendPicture, but reuses newsId and saves no new row.
        String pictureInfo = BitmapUtil.getFileInfo(picturePath);
        if (TextUtils.isEmpty(pictureInfo)) {
            ToastUtil.showToast(R.string.marked_words135);
            return;
        }
        SingleImageUploadListener listener = new SingleImageUploadListener(target + "!#!" + pictureInfo + "!#!" + newsId
                , new SingleImageUploadListener.SingleUploadCallback() {
            @Override
            public void onSuccess(Object key, String url) {
                final int PICTURE = 1;
                String keyText = key + "";
                String[] arr = keyText.split("!#!", 3);

                long newsId = NumberUtils.toLong(arr[2]);

                sendNewsRequest(newsId, arr[0], PICTURE, url + "&#!" + arr[1]);
            }
        });
        OssUploader.uploadImage(picturePath, 70, 1, listener);
    }

    /**
     *  申请客服协助
     */
    public void startCustomerService() {

        // The 2002 and 2003 callbacks are registered before request 2001 is sent, so both replies
        // have a receiver. Each call creates new callbacks and overwrites these fields, and
        // resetSession unregisters only the ones held here.
        startServiceCallback = SocketResponseCallback.create(this, false, CLStartServiceResponseModel.class,
                getBaseEvent("2002"));
        SocketManager.getInstance().registerCallback(2002, startServiceCallback);

        //注册结束客服服务的监听器
        endServiceCallback = SocketResponseCallback.create(this, false, CLEndServiceResponseModel.class,
                getBaseEvent("2003"));
        SocketManager.getInstance().registerCallback(2003, endServiceCallback);

        // Request 2001 is sent with no body.
        SocketManager.getInstance().send(SocketRequestPacket.create(2001, null));

    }

    // 请求离线消息
    public void requestOfflineMessages() {
        // Runs only while a session is started and a user is logged in. It always asks for page 0.
        if (offlineNewsCallback == null || !UserSessionManager.getInstance().isLoggedIn()) {
            return;
        }
        CLOffLineChatNewsRequestModel requestModel = new CLOffLineChatNewsRequestModel();
        requestModel.setPageIndex(0);

        // Stays on the bus after a reply: login asks twice, and the reply carrying the messages may come second.
        ResponseCallback callback = ResponseCallback.create(this, false, CLOffLineChatNewsResponseModel.class,
                getBaseEvent(GuideUrls.offlineMessageUrl()), false);
        RequestSender.getInstance().send(ApiRequest.withToken(GuideUrls.offlineMessageUrl(), requestModel), callback);
    }

    /**
     * 离线消息事件
     */
    @Subscribe
    public void offlineMessageHandle(CLOfflineMessageEvent event) {
        // Each message is filed under its sender and given id 0, so storage assigns the row id.
        // The listener gets the whole list, and only when it holds at least one message.
        CLOffLineChatNewsResponseModel responseModel = (CLOffLineChatNewsResponseModel) event.getTarget();
        if (null == responseModel) {
            return;
        }
        List<CLChatDataResponseModel> respModels = responseModel.getMessageList();
        for (CLChatDataResponseModel respModel : respModels) {
            respModel.setGroupId(respModel.getFrom() + "");
            respModel.setId(0);
            upsertSession(respModel);
            insertMessage(respModel);
        }
        if (offlineMessageListener != null && respModels.size() > 0) {
            offlineMessageListener.onOfflineMessages(respModels);
        }
    }

    /**
     * 聊天内容事件
     */
    @Subscribe
    public void onChatMessageHandle(CLChatSendEvent event) {
        // Handles incoming chat packets (1803). Received messages are stored with sendState 1.
        CLChatDataResponseModel responseModel = (CLChatDataResponseModel) event.getTarget();
        if (null == responseModel) {
            return;
        }
        responseModel.setGroupId(responseModel.getFrom());
        responseModel.setSend(1);
        // When this sender's chat is open, the server id is replaced with the next local id so ids
        // on screen follow idSeed. Otherwise the table assigns the id (0), so a server id cannot
        // collide with a local one.
        if (!TextUtils.isEmpty(currentGroupId) && currentGroupId.equals(responseModel.getGroupId())) {
            responseModel.setId(idSeed += 1);
        } else {
            responseModel.setId(0);
        }
        if (responseModel.getType() == 2) {
            // A voice body is "url&#!len", so the first part is the url. The download is keyed by
            // the message id, which is 0 when the sender's chat is not open.
            String[] urls = responseModel.getMsg().split("&#!", 2);
            String url = urls[0];
            downloadFile(responseModel.getId() + "", url);
        }
        upsertSession(responseModel);
        insertMessage(responseModel);
        // messageReceiveListener only hears messages for the open chat, while newMessageListener
        // hears every incoming message.
        if (messageReceiveListener != null && responseModel.getFrom().equals(currentGroupId)) {
            messageReceiveListener.onMessageReceived(responseModel);
        }
        if (newMessageListener != null) {
            newMessageListener.onNewMessage(responseModel);
        }
    }

    // 监听移除聊天信息
    @Subscribe
    public void onChatNewsRemoveHandle(CLChatNewsRemoveEvent event) {
        // The listener is told before the row is deleted from storage.
        CLChatDataResponseModel responseModel = (CLChatDataResponseModel) event.getTarget();
        if (null == responseModel) {
            return;
        }
        if (null != newsRemoveListener) {
            newsRemoveListener.onNewsRemoved(responseModel.getId());
        }
        ChatStorage.getInstance().deleteMessage(responseModel.getGroupId(), responseModel.getId());
    }

    // 监听消息发送到服务器
    @Subscribe
    public void onChatNewsSendHandle(CLChatMessageEvent event) {
        // Handles replies to packet 1003 and marks the matching stored message as sent (state 1).
        CLChatSenadNewsResponseModel responseModel = (CLChatSenadNewsResponseModel) event.getTarget();
        if (null == responseModel) {
            return;
        }
        updateMessageStatus(responseModel.getTo(), responseModel.getId(), 1);
        if (newsSentListener != null) {
            newsSentListener.onNewsSent(responseModel.getId());
        }
    }

    // 监听下载文件中
    @Subscribe
    public void onFileDownloadSuccessHandle(CLFileDownloadEvent event) {
        // The event target is the newsId passed to downloadFile, turned into a string and then
        // into a long for the listener.
        String id = event.getTarget() + "";
        if (!TextUtils.isEmpty(id)) {
            if (fileDownloadListener != null) {
                fileDownloadListener.onFileDownloaded(NumberUtils.toLong(id));
            }
        }
    }

    // 开始服务
    private SocketResponseCallback startServiceCallback = null;
    // 结束服务
    private SocketResponseCallback endServiceCallback = null;

    /**
     * Loads the stored session list, one entry per chat partner as written by upsertSession.
     */
    public List<CLChatDataResponseModel> getSessions() {
        return ChatStorage.getInstance().loadSessions();
    }

    public long getLastMessageId() {
        return idSeed;
    }

    /**
     * Set when a chat is opened. An empty value means incoming messages are stored with id 0 and
     * do not reach messageReceiveListener.
     */
    public void setCurrentGroupId(String target) {
        currentGroupId = target;
    }

    // 监听接收到客服服务
    @Subscribe
    public void startServiceHandle(CLStartServiceEvent event) {
        // Stores a service start notice as a message from "100". The body is "title&#&#&uid". An
        // id is taken from idSeed only when the service chat is open; otherwise the id is left as
        // the model's default. Unlike endServiceHandle, newMessageListener is not called.
        CLStartServiceResponseModel responseModel = (CLStartServiceResponseModel) event.getTarget();
        if (null == responseModel) {
            return;
        }
        CLUserEntity user = UserSessionManager.getInstance().getUser();
        if (null != user) {
            CLChatDataResponseModel respModel = new CLChatDataResponseModel();
            respModel.setFrom("100");
            respModel.setFromname("客服");
            respModel.setFromhead("100");
            respModel.setTo(user.getId() + "");
            respModel.setType(0);
            respModel.setGroupId("100");
            if (!TextUtils.isEmpty(currentGroupId) && currentGroupId.equals(respModel.getGroupId())) {
                respModel.setId(idSeed += 1);
            }
            respModel.setMsg(responseModel.getStartTitle() + "&#&#&" + responseModel.getUid());
            respModel.setTime(CLDateUtil.getCurrentTime());
            upsertSession(respModel);
            insertMessage(respModel);
            if (messageReceiveListener != null && respModel.getFrom().equals(currentGroupId)) {
                messageReceiveListener.onMessageReceived(respModel);
            }
        }
    }

    // 重置会话
    public void resetSession() {
        // Clears idSeed and the open chat and unregisters the service callbacks. The callback
        // fields are not cleared, and the 1803 callback is left to stopChatSession.
        idSeed = 0;
        currentGroupId = "";

        // 取消注册客服开始服务 的监听器
        if (startServiceCallback != null) {
            SocketManager.getInstance().unregisterCallback(2002, startServiceCallback);
        }

        //取消注册结束客服服务的监听器
        if (endServiceCallback != null) {
            SocketManager.getInstance().unregisterCallback(2003, endServiceCallback);
        }
    }

    // 监听客服聊天结束
    @Subscribe
    public void endServiceHandle(CLEndServiceEvent event) {
        // Same as startServiceHandle but with the over title, and it also notifies
        // newMessageListener.
        CLEndServiceResponseModel responseModel = (CLEndServiceResponseModel) event.getTarget();
        if (null == responseModel) {
            return;
        }
        CLUserEntity user = UserSessionManager.getInstance().getUser();
        if (null != user) {
            CLChatDataResponseModel respModel = new CLChatDataResponseModel();
            respModel.setFrom("100");
            respModel.setFromname("客服");
            respModel.setFromhead("100");
            respModel.setTo(user.getId() + "");
            respModel.setType(0);
            respModel.setGroupId("100");
            if (!TextUtils.isEmpty(currentGroupId) && currentGroupId.equals(respModel.getGroupId())) {
                respModel.setId(idSeed += 1);
            }
            respModel.setMsg(responseModel.getOverTitle() + "&#&#&" + responseModel.getUid());
            respModel.setGroupId("100");
            respModel.setTime(CLDateUtil.getCurrentTime());
            upsertSession(respModel);
            insertMessage(respModel);
            if (messageReceiveListener != null && respModel.getFrom().equals(currentGroupId)) {
                messageReceiveListener.onMessageReceived(respModel);
            }

            if (null != newMessageListener) {
                newMessageListener.onNewMessage(respModel);
            }

        }
    }

    /**
     * Maps a packet code, download key or offline-message url to the event a reply is wrapped in.
     * An unknown key returns null. Note that 1003 gives CLChatMessageEvent for
     * onChatNewsSendHandle, and 1803 gives CLChatSendEvent for onChatMessageHandle.
     */
    @Override
    public CLBaseEvent getBaseEvent(String respEvent) {
        if (respEvent.equals("1003")) {
            return new CLChatMessageEvent();
        }
        if (respEvent.equals("1803")) {
            return new CLChatSendEvent();
        }
        if (respEvent.equals("file_download_event")) {
            return new CLFileDownloadEvent();
        }
        if (respEvent.equals(GuideUrls.offlineMessageUrl())) {
            return new CLOfflineMessageEvent();
        }
        if (respEvent.equals("2001")) {
            return new CLContactCustomerServiceEvent();
        }
        if (respEvent.equals("2002")) {
            return new CLStartServiceEvent();
        }
        if (respEvent.equals("2003")) {
            return new CLEndServiceEvent();
        }
        return null;
    }

    /**
     * The no-argument form has no event and always returns null.
     */
    @Override
    public CLBaseEvent getBaseEvent() {
        return null;
    }
}
