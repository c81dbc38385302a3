/*
 * Drives a one-to-one chat screen with a single peer, whose identify arrives in the launching
 * Intent. onCreate reads the extras, sets up an embedded WebView for an in-chat game with a
 * JavaScript bridge, and starts a profile request. Only when that profile returns does
 * loadUserInfo build the ChatManager and adapter through initChat, so chatManager stays null until
 * then and lifecycle callbacks check for it. Incoming and history messages come back through the
 * ChatView callbacks into messageList, which backs the ListView. Outgoing text, voice, gifts, paid
 * burn images, game invites and game results are wrapped as chat messages and handed to
 * chatManager, while stored charge settings, server checks and several EventBus events decide what
 * may be sent.
 */
package com.sylevo.cp365.ui.activity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.clipimg.util.CameraHelper;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageDraft;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMValueCallBack;
import com.tencent.ilivesdk.core.ILiveLoginManager;
import com.sylevo.caibo.R;
import com.sylevo.caibo.activity.SpUtils;
import com.sylevo.caibo.binding.ActivityConversationBinding;
import com.sylevo.cp365.caibodata.BurnPriceBean;
import com.sylevo.cp365.caibodata.BurnPublishBean;
import com.sylevo.cp365.caibodata.ConversationGameBean;
import com.sylevo.cp365.caibodata.InfoByNicknameBean;
import com.sylevo.cp365.caibodata.LiveGiftBean;
import com.sylevo.cp365.caibodata.NurseUploadData;
import com.sylevo.cp365.event.SendTextEvent;
import com.sylevo.cp365.event.PrivacyDisagreeEvent;
import com.sylevo.cp365.event.RejectCallEvent;
import com.sylevo.cp365.event.BurnItemClickEvent;
import com.sylevo.cp365.event.CloseConversationEvent;
import com.sylevo.cp365.event.ClearMessagesEvent;
import com.sylevo.cp365.event.GameResultEvent;
import com.sylevo.cp365.event.GiftPanelEvent;
import com.sylevo.cp365.event.ConversationClosedEvent;
import com.sylevo.cp365.suixinbo.model.ChatMessage;
import com.sylevo.cp365.suixinbo.model.CustomMessage;
import com.sylevo.cp365.suixinbo.model.MessageParser;
import com.sylevo.cp365.suixinbo.model.TextMessage;
import com.sylevo.cp365.suixinbo.customviews.ConversationChatInput;
import com.sylevo.cp365.suixinbo.presenter.ChatManager;
import com.sylevo.cp365.suixinbo.presenter.view.ChatView;
import com.sylevo.cp365.suixinbo.utils.VoiceRecorder;
import com.sylevo.cp365.suixinbo.utils.TimeUtils;
import com.sylevo.cp365.ui.fragment.VipGiftHintFragment;
import com.sylevo.cp365.util.ImagePickerLoader;
import com.sylevo.cp365.util.AppInfo;
import com.sylevo.cp365.util.ImageLoadUtil;
import com.sylevo.cp365.network.ErrorConsumer;
import com.sylevo.cp365.callback.TickListener;
import com.sylevo.cp365.suixinbo.adapter.MessageAdapter;
import com.youle.corelib.util.ActivityLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationActivity extends BaseActivity implements ChatView {
    private MessageAdapter messageAdapter;
    private ChatManager chatManager;
    private ConversationChatInput chatInput;
    private ListView listView;
    /**
     * Backs messageAdapter with the oldest message at index 0, because history is inserted at the
     * front and new messages are appended at the end.
     */
    private List<ChatMessage> messageList = new ArrayList<>();
    ActivityConversationBinding binding;
    private String userLevel = "";
    private String vipImage = "";
    /**
     * Peer identifier from the Intent; it is used as the title, as the conversation key for
     * ChatManager and as the lookup key for the profile request.
     */
    private String identify = "";
    /**
     * headUrl, userName and userId start from the Intent extras, or null when the short start
     * overloads were used, and loadUserInfo overwrites them once the profile arrives.
     */
    private String headUrl = "";
    private String userName = "";
    private String userId = "";
    /**
     * Caller's list position, -1 when the extra is absent; it is echoed back in
     * ConversationClosedEvent when the screen is destroyed.
     */
    private int position = -1;
    /**
     * Gates BurnItemClickEvent so only a foreground screen opens the burn viewer; loadUserInfo
     * also sets it to true after building the chat.
     */
    private boolean isResumed;
    /**
     * isVip and isMsgAllowed are set only by refreshInputHint in charge mode 1, where a status of
     * "0" means true and any other value means false.
     */
    private boolean isVip;
    private boolean isMsgAllowed;
    /**
     * Set by loadGame from the response; isGamePage compares the WebView's current page against it
     * before any bridge call acts.
     */
    private String gameUrl;
    /**
     * "1" for a camera capture and "2" for an album pick; it only selects which analytics name the
     * price picker buttons report.
     */
    private String sendSource;
    private com.bigkoo.pickerview.OptionsPickerView burnPicker;
    /**
     * Row chosen in burnPicker; once the uploads complete it indexes readList to get the price.
     */
    private int selectedPriceIndex;
    private List<String> selectedPaths = new ArrayList<>();
    private List<String> uploadedUrls = new ArrayList<>();
    /**
     * readList and readDescriptions are kept parallel: the description at index i belongs to the
     * price entry at index i, so a picker row maps straight back to its price.
     */
    private List<BurnPriceBean.DataBean.ReadListBean> readList = new ArrayList<>();
    private List<String> readDescriptions = new ArrayList<>();
    private VoiceRecorder voiceRecorder = new VoiceRecorder();
    private long voiceStartTime;
    /**
     * Keyed by the start time of each recording; the value turns true once the 60-second timer has
     * already sent that recording, so releasing the finger afterwards does not send it again.
     */
    private LongSparseArray<Boolean> pressStates = new LongSparseArray<>();
    /**
     * Per-second timer of the current recording; it is disposed on cancel, on send and in
     * onDestroy.
     */
    private Disposable countdownDisposable;
    /**
     * True when the stored change_status is 1; it only chooses between the anchor and user names
     * of the voice analytics events.
     */
    private boolean isAnchor = false;
    /**
     * Cached after a successful VIP check so later gift panel requests skip the network call.
     */
    private boolean isAuthorized;

    /**
     * Launches with only the peer identify; the other peer fields are filled in later by
     * loadUserInfo.
     */
    public static void start(Context context, String identify) {
        Intent starter = new Intent(context, ConversationActivity.class);
        starter.putExtra("arg_identify", identify);
        context.startActivity(starter);
    }

    /**
     * Also passes the caller's list position, which comes back in ConversationClosedEvent when
     * this screen is destroyed.
     */
    public static void start(Context context, String identify, int position) {
        Intent starter = new Intent(context, ConversationActivity.class);
        starter.putExtra("arg_identify", identify);
        starter.putExtra("arg_position", position);
        context.startActivity(starter);
    }

    /**
     * Passes the peer's avatar, name and id up front so they exist before the profile request
     * finishes.
     */
    public static void start(Context context, String identify, String headUrl, String userName, String userId) {
        Intent starter = new Intent(context, ConversationActivity.class);
        starter.putExtra("arg_identify", identify);
        starter.putExtra("arg_headurl", headUrl);
        starter.putExtra("arg_userName", userName);
        starter.putExtra("arg_userId", userId);
        context.startActivity(starter);
    }

    /**
     * The binding and chatInput must exist before loadUserInfo starts, because its callback writes
     * to both; the chat itself is only built when that request succeeds, not here.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityLifecycleUtils.addActivity(this, getClass());
        binding = DataBindingUtil.setContentView(this, R.layout.activity_conversation);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        identify = getIntent().getStringExtra("arg_identify");
        position = getIntent().getIntExtra("arg_position", -1);
        // Stores the current peer under push_nickname while this screen is open; onDestroy resets
        // the key to an empty string.
        SpUtils.put(this, "push_nickname", identify);
        headUrl = getIntent().getStringExtra("arg_headurl");
        userName = getIntent().getStringExtra("arg_userName");
        userId = getIntent().getStringExtra("arg_userId");
        chatInput = (ConversationChatInput) findViewById(R.id.conversation_input_panel);
        setTitle(identify);
        loadUserInfo();
        listView = (ListView) findViewById(R.id.conversation_listView);


        // webview设置为透明背景
        binding.webView.setBackgroundColor(Color.parseColor("#00000000"));
        WebSettings settings = binding.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSavePassword(true);
        settings.setSupportZoom(false); // 不进行缩放
        settings.setBuiltInZoomControls(false);
        binding.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        binding.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        binding.webView.setWebChromeClient(new WebChromeClient());
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        binding.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        binding.webView.setHorizontalScrollbarOverlay(true);
        binding.webView.setHorizontalScrollBarEnabled(true);
        binding.webView.requestFocus();
        // A navigation to any URL containing the game-home marker counts as leaving the game: the
        // WebView is blanked, its history and cache cleared, it is hidden, and the load is
        // consumed by returning true. Any other URL returns false so the WebView loads it itself.
        binding.webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean result = true;
                try {
                    if (url.contains("gamehome.example")) {
                        binding.webView.loadUrl("about:blank");
                        binding.webView.clearHistory();
                        binding.webView.clearCache(true);
                        binding.webView.setVisibility(View.GONE);
                    } else {
                        result = false;
                    }
                } catch (Exception e) {
                    // result is still true here, so a navigation that threw is swallowed rather
                    // than loaded.
                    e.printStackTrace();
                }
                return result;
            }
        });
        // Exposed to pages as the gamebet object. Bridge methods are called off the UI thread, so
        // each hops to it with runOnUiThread before touching views or chatManager.
        binding.webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void gameStart(final String gameId, final String gameType, final String gameName) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Acts only when the page now shown has the same scheme, host and port as
                        // gameUrl; calls from any other page are ignored.
                        if (!isGamePage(binding.webView.getUrl())) {
                            return;
                        }
                        // Bundles game type, name and id, both user ids, the game URL and the
                        // token; the bean's toString becomes the payload of the GAME custom
                        // message.
                        ConversationGameBean bean = new ConversationGameBean(gameType, gameName, gameId, getSelfUserId(), userId,
                                gameUrl, getToken());
                        final ChatMessage chatMessage = new CustomMessage(CustomMessage.MessageType.GAME, bean.toString(),
                                headUrl, getSelfIdentifier());
                        // Attaches offline push settings built for this package so the peer can be
                        // notified while offline.
                        chatMessage.getMessage().setOfflinePushSettings(chatMessage.buildOfflinePushSettings(getPackageName()));
                        chatManager.sendMessage(chatMessage.getMessage());
                    }
                });
            }

            @JavascriptInterface
            public void gameStatus(String status) {

            }

            @JavascriptInterface
            public void gameExit(final String result, final String gameId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isGamePage(binding.webView.getUrl())) {
                            return;
                        }
                        // Shares onGameResult with GameResultEvent, so a result is handled the
                        // same way whichever route delivers it.
                        onGameResult(result, gameId);
                    }
                });
            }
        }, "gamebet");

        // Fetched at start so burnPicker already exists when the first photo comes back and
        // uploadOrShowPicker can show it at once.
        loadBurnPrices();

        loadWelcomeMessage();
        // change_status defaults to 0, so the user event names are used unless it is stored as 1.
        isAnchor = 1 == SpUtils.get(this, "change_status", 0);
        // Without privacy consent the screen posts PrivacyDisagreeEvent and closes at once. The
        // login check and the entry event are skipped in that case.
        if (!SpUtils.get(this, "key_is_agree_private", false)) {
            EventBus.getDefault().post(new PrivacyDisagreeEvent());
            finish();
        } else {
            // When the chat login is gone, the user is sent to LiveTabActivity and the whole
            // process exits after 2000 ms.
            if (!ILiveLoginManager.getInstance().isLogin()) {
                showToast("登录失败，请重新进入");
                startActivity(LiveTabActivity.createIntent(this, 0));
                TimeUtils.runDelayed(2000, tick -> System.exit(0));
            }
            logEventWithLabel("chat_enter_message_detail", userName);
        }
    }

    /**
     * Hosts compare case-insensitively and the path and query are ignored, so another page on the
     * game's host matches; a different scheme, or an explicit port on one side where the other has
     * none (getPort gives -1), does not. An empty URL or an unset gameUrl always gives false.
     */
    private boolean isGamePage(String url) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(gameUrl)) {
            return false;
        }
        Uri page = Uri.parse(url);
        Uri game = Uri.parse(gameUrl);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(game.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(game.getHost())
                && page.getPort() == game.getPort();
    }

    private void loadWelcomeMessage() {
        networkApi.getWelcomeMessage(this, identify, getToken(), "welcome_message", status -> {

        }, error -> {

        });
    }

    /**
     * AppInfo records, per game id and own user id, whether a result was already shown, so a
     * result reported twice is sent and displayed once. The WebView is blanked and hidden in
     * either case.
     */
    private void onGameResult(final String result, final String gameId) {
        if (!AppInfo.isGameResultShown(this, gameId, getSelfUserId())) {
            AppInfo.markGameResultShown(this, gameId, getSelfUserId());

            CustomMessage chatMessage = new CustomMessage(CustomMessage.MessageType.GAME_RESULT, result, headUrl,
                    getSelfIdentifier());
            // Sent through send with the token rather than sendMessage, and no offline push
            // settings are attached here.
            chatManager.send(chatMessage.getMessage(), getToken());
            chatMessage.setType(CustomMessage.MessageType.GAME_RESULT);
            chatMessage.setPayload(result);
            // Appended locally so the sender sees the result at once, without waiting for it to
            // come back as a new message.
            addMessage(chatMessage);
        }
        binding.webView.loadUrl("about:blank");
        binding.webView.clearHistory();
        binding.webView.clearCache(true);
        binding.webView.setVisibility(View.GONE);
    }

    /**
     * On code "0000" stores the returned URL in gameUrl, which the bridge checks later, then loads
     * it with issender=2 and the sender and receiver ids appended as query parameters and shows
     * the WebView. Other codes leave the WebView hidden; errors go to ErrorConsumer.
     */
    private void loadGame(String gameId) {

        networkApi.getGameUrl(getSelfUserId(), getSelfUserId(), gameId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(game -> {
                    if (game != null && "0000".equals(game.getCode())) {
                        gameUrl = game.getUrl();
                        binding.webView.loadUrl(gameUrl + "?issender=2&send_user_id=" + getSelfUserId() + "&recv_user_id=" + userId);
                        binding.webView.setVisibility(View.VISIBLE);
                    }
                }, new ErrorConsumer(this));
    }


    /**
     * An open game is closed first: back hides and blanks the WebView and clears its history and
     * cache, and only a second back leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (binding.webView.getVisibility() == View.VISIBLE) {
            binding.webView.setVisibility(View.GONE);
            binding.webView.loadUrl("about:blank");
            binding.webView.clearHistory();
            binding.webView.clearCache(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Carries the simple class name and the caller's position so the opener can tell which entry
     * was closed.
     */
    private void postConversationClosed() {
        EventBus.getDefault().post(new ConversationClosedEvent(ConversationActivity.class.getSimpleName(), position));
    }

    /**
     * Runs from the profile callback, after headUrl, userName and identify have their final
     * values, because the adapter and ChatManager receive them at construction.
     */
    private void initChat() {
        chatManager = new ChatManager(this, identify, TIMConversationType.C2C, networkApi);
        chatInput.setChatView(this);
        messageAdapter = new MessageAdapter(this, R.layout.item_message_conversation, messageList, getSelfIdentifier(),
                headUrl, identify);
        listView.setAdapter(messageAdapter);
        // Normal transcript mode scrolls to new rows only while the list is already at the bottom.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // A touch on the list collapses the input panels; returning false leaves the touch to the
        // list, so scrolling still works.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        chatInput.setInputMode(ConversationChatInput.InputMode.NONE);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        // History is paged when scrolling stops with the first row visible; firstVisibleItem is
        // remembered from onScroll because onScrollStateChanged does not receive it.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int firstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && firstVisibleItem == 0) {
                    // The oldest loaded message is passed as the anchor so older history continues
                    // from it; null is passed when the list is empty.
                    chatManager.loadHistory(messageList.size() > 0 ? messageList.get(0).getMessage() : null);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
            }
        });

        registerForContextMenu(listView);
        // init runs before fetchLatest, so the manager is set up before the first messages are
        // requested.
        chatManager.init();
        chatManager.fetchLatest();
        // The settings screen gets the peer's avatar and identify.
        binding.ivSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("event_conversation_setting");
                logChatEvent("chat_conversation_setting");
                startActivity(ConversationSettingActivity.createIntent(v.getContext(), headUrl, identify));
            }
        });
    }

    /**
     * chatManager is null until the profile loads; loadUserInfo repeats these two calls itself for
     * that first time, since this onResume has already passed by then.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        if (chatManager != null) {
            markConversationRead();
            refreshInputHint();
        }
    }

    /**
     * No threadMode is given, so this runs on the posting thread, and onGameResult touches the
     * WebView there.
     */
    @Subscribe
    public void onEvent(GameResultEvent event) {
        onGameResult(event.getResult(), event.getGameId());
    }

    /**
     * chatManager.pause is only reached once the chat has been built.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        if (chatManager != null) {
            chatManager.pause();
        }
    }

    /**
     * Disposes any voice timer still running, clears push_nickname and tells listeners which
     * conversation closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityLifecycleUtils.removeActivity(this);
        if (chatManager != null) {
            chatManager.destroy();
        }
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
        trackEvent("event_conversation_finish");
        SpUtils.put(this, "push_nickname", "");
        postConversationClosed();
    }

    /**
     * A null message only refreshes the list. Plain messages are always shown; custom ones only
     * for the listed types, so TYPING, INVALID and any other type are dropped without display.
     */
    @Override
    public void onNewMessage(TIMMessage message) {
        if (message == null) {
            messageAdapter.notifyDataSetChanged();
            return;
        }
        ChatMessage chatMessage = MessageParser.parse(message);
        if (chatMessage != null) {
            if (chatMessage instanceof CustomMessage) {
                CustomMessage.MessageType type = ((CustomMessage) chatMessage).getType();
                switch (type) {
                    case GIFT:
                    case BURN:
                    case VIDEO:
                    case VOICE:
                    case GAME:
                    case ORDERMSG:
                    case GAME_RESULT:
                        addMessage(chatMessage);
                        break;
                    case TYPING:
                    case INVALID:
                    default:
                        break;
                }
            } else {
                addMessage(chatMessage);
            }
        }
    }

    /**
     * setPreviousMessage gets the TIMMessage of the current last row, or null when the list is
     * empty; after the append the list jumps to the last row so the new message is visible.
     */
    private void addMessage(ChatMessage chatMessage) {
        if (messageList.size() == 0) {
            chatMessage.setPreviousMessage(null);
        } else {
            chatMessage.setPreviousMessage(messageList.get(messageList.size() - 1).getMessage());
        }
        messageList.add(chatMessage);
        messageAdapter.notifyDataSetChanged();
        listView.setSelection(messageAdapter.getCount() - 1);
    }

    /**
     * Each message is released before the list is emptied, then the adapter is refreshed so the
     * screen shows no rows.
     */
    @Subscribe
    public void onEvent(ClearMessagesEvent event) {
        for (ChatMessage message : messageList) {
            message.release();
        }
        messageList.clear();
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * The batch is read newest first: every kept message is inserted at index 0 and linked to the
     * next batch entry as its previous message. For a batch [c, b, a] the list becomes [a, b, c,
     * ...older rows], with a linked to null, b to a and c to b.
     */
    @Override
    public void onHistoryLoaded(List<TIMMessage> messages) {
        int insertCount = 0;
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage chatMessage = MessageParser.parse(messages.get(i));
            // Messages that fail to parse or are marked deleted are skipped and do not count
            // towards insertCount.
            if (chatMessage == null || messages.get(i).status() == TIMMessageStatus.HasDeleted) {
                continue;
            }
            if (chatMessage instanceof CustomMessage &&
                    ((CustomMessage) chatMessage).getType() == CustomMessage.MessageType.TYPING) {
                continue;
            }
            if (chatMessage instanceof CustomMessage &&
                    ((CustomMessage) chatMessage).getType() == CustomMessage.MessageType.INVALID) {
                continue;
            }
            insertCount++;
            // The last batch entry is the oldest one, so it has no previous message and gets null.
            if (i != messages.size() - 1) {
                chatMessage.setPreviousMessage(messages.get(i + 1));
                messageList.add(0, chatMessage);
            } else {
                chatMessage.setPreviousMessage(null);
                messageList.add(0, chatMessage);
            }
        }
        messageAdapter.notifyDataSetChanged();
        // Selecting insertCount keeps the row that was on top before the load at the top, instead
        // of jumping to the oldest message. With 5 inserted rows, row 5 is the old first row.
        listView.setSelection(insertCount);
    }

    /**
     * Empties the list without releasing the messages or refreshing the adapter.
     */
    @Override
    public void clearMessages() {
        messageList.clear();
    }

    /**
     * Every loaded message with the same unique id is checked. Code 80001 attaches a warning text
     * and refreshes the list; all other codes leave the message unchanged.
     */
    @Override
    public void onMessageRejected(int code, String desc, TIMMessage message) {
        final long uniqueId = message.getMsgUniqueId();
        for (ChatMessage chatMessage : messageList) {
            if (chatMessage.getMessage().getMsgUniqueId() != uniqueId) {
                continue;
            }
            switch (code) {
                case 80001:
                    chatMessage.setWarning("内容含有敏感词");
                    messageAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void openAlbum() {
        // The album allows one image per pick.
        openImageSelector(1);
    }

    private void openImageSelector(int maxSelectCount) {
        com.yancy.imageselector.ImageSelector.open(this,
                new com.yancy.imageselector.ImageConfig.Builder(new ImagePickerLoader())
                        .steepToolBarColor(getResources().getColor(com.toivan.mt.R.color.black))
                        .titleBgColor(getResources().getColor(com.toivan.mt.R.color.black))
                        .titleSubmitTextColor(getResources().getColor(com.toivan.mt.R.color.white))
                        .titleTextColor(getResources().getColor(com.toivan.mt.R.color.white))
                        .mutiSelectMaxSize(maxSelectCount)
                        .build());
    }


    @Override
    public void openCamera() {
        // Request code 200 marks a camera capture in onActivityResult.
        startActivityForResult(CameraHelper.getCaptureIntent(), 200);
    }

    /**
     * Only RESULT_OK is handled. Code 200 reads the capture path and continues only if the file
     * exists; any other request code is read as an image selector result from its select_result
     * list. Both fill selectedPaths afresh before pricing.
     */
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 200) {
                selectedPaths.clear();
                String path = CameraHelper.getCapturePath();
                if (new File(path).exists()) {
                    selectedPaths.add(path);
                    sendSource = "1";
                    uploadOrShowPicker();
                    trackEvent("event_burn_camera_finish");
                }
            } else {
                selectedPaths.clear();
                List<String> list = data.getStringArrayListExtra("select_result");
                for (String path : list) {
                    selectedPaths.add(path);
                }
                sendSource = "2";
                uploadOrShowPicker();
            }
        }
    }


    /**
     * An existing picker is reset to its first row and shown. Without one, the prices are
     * requested again; that request builds burnPicker but does not show it.
     */
    private void uploadOrShowPicker() {
        if (burnPicker != null) {
            burnPicker.setSelectOptions(0);
            burnPicker.show();
        } else {
            loadBurnPrices();
        }
    }

    /**
     * Bound to the lifecycle, so a response after destroy is dropped. On code "0000" with a price
     * list, both parallel lists are refilled in step and the picker is rebuilt; any other code
     * shows the response message.
     */
    private void loadBurnPrices() {
        networkApi.getBurnPrices().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<BurnPriceBean>() {
                    @Override
                    public void accept(BurnPriceBean burnPriceBean) throws Exception {
                        if (burnPriceBean != null) {
                            if ("0000".equals(burnPriceBean.getCode())) {
                                if (burnPriceBean != null && burnPriceBean.getData() != null
                                        && burnPriceBean.getData().getReadList() != null) {
                                    readDescriptions.clear();
                                    readList.clear();
                                    readList.addAll(burnPriceBean.getData().getReadList());
                                    for (BurnPriceBean.DataBean.ReadListBean bean : readList) {
                                        readDescriptions.add(bean.getDes());
                                    }
                                    showBurnPicker();
                                }
                            } else {
                                showToast(burnPriceBean.getMessage());
                            }
                        }
                    }
                }, new ErrorConsumer());
    }

    /**
     * Builds a dialog picker over burn_money_dialog whose rows are readDescriptions. The confirm
     * button calls returnData, which reports the current row through onOptionsSelect, so
     * selectedPriceIndex is set before uploadImages starts; dismiss follows.
     */
    private void showBurnPicker() {
        burnPicker = new com.bigkoo.pickerview.OptionsPickerView.Builder(this, new com.bigkoo.pickerview.OptionsPickerView.OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                selectedPriceIndex = options1;
            }
        }).setLayoutRes(R.layout.burn_money_dialog, new com.bigkoo.pickerview.listener.CustomListener() {

            @Override
            public void customLayout(View v) {
                WheelView wheelView = (WheelView) v.findViewById(R.id.options1);
                // Wheel text size is set here because the custom layout replaces the library's
                // default one.
                wheelView.setTextSize(20);

                final TextView tvTitle = (TextView) v.findViewById(com.toivan.mt.R.id.title);
                TextView tvCancel = (TextView) v.findViewById(R.id.left_desc_tv);
                TextView tvOK = (TextView) v.findViewById(R.id.right_desc_tv);

                tvTitle.setText("向TA收费");
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        burnPicker.dismiss();
                        // sendSource "1" reports the camera event names; any other value reports
                        // the album ones.
                        trackEvent("1".equals(sendSource)
                                ? "event_burnprice_cancel_camera" : "event_burnprice_cancel_album");
                    }
                });
                tvOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        burnPicker.returnData();
                        uploadImages();
                        burnPicker.dismiss();
                        trackEvent("1".equals(sendSource)
                                ? "event_burnprice_ok_camera" : "event_burnprice_ok_album");
                    }
                });

            }
        }).isDialog(true).setTitleBgColor(Color.WHITE).setBgColor(Color.WHITE).build();

        // Rows come from readDescriptions, so row i is priced by readList entry i.
        burnPicker.setPicker(readDescriptions);

    }

    /**
     * Uploads run in parallel through flatMap, so uploadedUrls fills in completion order. Only the
     * first finished URL is published. An upload error ends the stream without onComplete; it
     * closes the loading dialog and is told.
     */
    private void uploadImages() {
        // Cleared first so URLs from an earlier send are not published again.
        uploadedUrls.clear();
        showLoading(getString(R.string.str_please_wait));

        Observable.fromIterable(selectedPaths).subscribeOn(Schedulers.io())
                .compose(bindToLifecycle())
                .observeOn(Schedulers.io())
                .flatMap(new Function<String, Observable<NurseUploadData>>() {
                    @Override
                    public Observable<NurseUploadData> apply(String path) {
                        // One upload request per selected path; the other three arguments are
                        // fixed for every image.
                        return networkApi.uploadImage(path, "疯狂体育_发帖", "010", "3");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NurseUploadData>() {
                    @Override
                    public void onNext(NurseUploadData nurseUploadData) {
                        addUploadedUrl(nurseUploadData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeLoading();
                        new ErrorConsumer(ConversationActivity.this).onError(e);
                    }

                    @Override
                    public void onComplete() {
                        closeLoading();
                        if (uploadedUrls.size() > 0) {
                            // With three images, whichever finishes first is index 0; the price is
                            // the prize of the readList row chosen in the picker.
                            publishBurn(uploadedUrls.get(0), readList.get(selectedPriceIndex).getPrize());
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    public void addUploadedUrl(NurseUploadData uploadData) {
                        uploadedUrls.add(uploadData.getUrl());
                    }
                });

    }

    /**
     * Needs the peer's userName: when it is empty a toast is shown and nothing is published. On
     * code "0000" the first returned entry's image id and URL become a BURN chat message; other
     * codes show the response message.
     */
    private void publishBurn(String imgUrl, String userScore) {
        if (TextUtils.isEmpty(userName)) {
            showToast("otherUserName为空");
        } else {
            networkApi.publishBurn(imgUrl, userName, getSelfUserId(), userScore, "2")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(new Consumer<BurnPublishBean>() {
                        @Override
                        public void accept(BurnPublishBean publishBean) throws Exception {
                            if (publishBean != null) {
                                if ("0000".equals(publishBean.getCode())) {
                                    if (publishBean.getData() != null && publishBean.getData().size() > 0) {
                                        sendBurnMessage(new BurnPublishBean.DataBean(publishBean.getData().get(0).getImg_id(),
                                                publishBean.getData().get(0).getImg_url()));
                                        showToast("发送成功");
                                    }
                                } else {
                                    showToast(publishBean.getMessage());
                                }
                            }
                        }
                    }, new ErrorConsumer());
        }
    }

    /**
     * The payload is data.toString() with the image id and URL; offline push settings are attached
     * like other outgoing custom messages.
     */
    private void sendBurnMessage(BurnPublishBean.DataBean data) {

        final ChatMessage chatMessage = new CustomMessage(CustomMessage.MessageType.BURN, data.toString(),
                headUrl, getSelfIdentifier());
        chatMessage.getMessage().setOfflinePushSettings(chatMessage.buildOfflinePushSettings(getPackageName()));
        chatManager.sendMessage(chatMessage.getMessage());
    }

    /**
     * Only the resumed screen reacts, so a background instance does not also open the viewer. On
     * Lollipop and later the viewer opens with a scene transition; earlier versions start it
     * plainly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BurnItemClickEvent event) {
        if (isResumed) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivity(BurnActivity.createIntent(ConversationActivity.this, event.getImgId(), event.getImgUrl()),
                        ActivityOptions.makeSceneTransitionAnimation(ConversationActivity.this).toBundle());
            } else {
                startActivity(BurnActivity.createIntent(ConversationActivity.this, event
                        .getImgId(), event.getImgUrl()));
            }
            trackEvent("event_burn_item_click");
            logChatEvent("chat_burn_item_click");
        }
    }

    /**
     * Empty input after trimming only shows a toast. In charge mode 1, the default, text goes out
     * directly for a VIP or when the need-pay hint flag is off; otherwise the hint is shown once
     * and the flag cleared, so the next attempt sends. In any other mode the text is checked
     * against the message limit first.
     */
    @Override
    public void sendMessage() {
        if (TextUtils.isEmpty(chatInput.getText().toString().trim())) {
            showToast("请输入内容");
            return;
        } else {
            trackEvent("event_conversation_send");
            logChatEvent("chat_conversation_send");

            if (SpUtils.get(this, "key_charge_before", 1) == 1) {
                if (isVip || !SpUtils.get(this, "live_hint_needpay_vip")) {
                    chatManager.sendText(getSelfUserId(), userName, chatInput.getText().toString().trim());
                } else {
                    SpUtils.put(this, "live_hint_needpay_vip", false);
                    VipGiftHintFragment.newInstance(2).show(getSupportFragmentManager(), "vip");
                }
            } else {
                logChatEvent("chat_conversation_msg_limit");
                trackEvent("event_conversation_msg_limit");
                networkApi.checkMessageLimit(this, getSelfUserId(), userName, chatInput.getText().toString()
                        .trim(), "1", checkLimit -> {
                    // "0000" updates the hint from the response and sends, "0005" routes to
                    // recharge and closes the screen, any other code shows the response message.
                    if ("0000".equalsIgnoreCase(checkLimit.getCode())) {
                        if (chatInput != null) {
                            chatInput.setHint(checkLimit.getData().getContent1());
                        }
                        sendTextWithCallback();
                    } else if ("0005".equalsIgnoreCase(checkLimit.getCode())) {
                        onRechargeNeeded(checkLimit.getMessage());
                    } else {
                        showToast(checkLimit.getMessage());
                    }

                }, throwable -> {
                });
            }
        }

    }

    /**
     * Unlike sendMessage this sends the untrimmed input and does no empty, VIP or limit check.
     */
    @Subscribe
    public void onEvent(SendTextEvent e) {
        chatManager.sendText(getSelfUserId(), userName, chatInput.getText().toString());

    }

    /**
     * Builds and sends the text message from the current input, then marks the conversation read
     * only when the last hint allowed messages.
     */
    @Override
    public void onMessageSent(String chatText) {
        sendText();
        if (isMsgAllowed) {
            markConversationRead();
        }
    }

    /**
     * The input is cleared only after the message has been handed to chatManager, since the
     * message is built from its text.
     */
    private void sendText() {

        final ChatMessage chatMessage = new TextMessage(chatInput.getText(), headUrl, getSelfIdentifier());
        chatMessage.getMessage().setOfflinePushSettings(chatMessage.buildOfflinePushSettings(getPackageName()));
        chatManager.sendMessage(chatMessage.getMessage());
        chatInput.setText("");
    }

    /**
     * On success the trimmed text is captured before the input is cleared, and after 800 ms it is
     * reported with type "1" for accounting. The error callback does nothing, so on failure the
     * input keeps its text.
     */
    private void sendTextWithCallback() {
        final ChatMessage chatMessage = new TextMessage(chatInput.getText(), headUrl, getSelfIdentifier());
        chatMessage.getMessage().setOfflinePushSettings(chatMessage.buildOfflinePushSettings(getPackageName()));
        chatManager.sendWithCallback(chatMessage.getMessage(), new TIMValueCallBack() {

            @Override
            public void onSuccess(Object o) {
                String chatText = chatInput.getText().toString().trim();
                chatInput.setText("");

                TimeUtils.runDelayed(800, new TickListener() {

                    @Override
                    public void onTick(long countdown) {
                        networkApi.sendChatMessage(ConversationActivity.this, getSelfUserId(), userName, chatText, "1", result -> {

                        }, error -> {
                        });
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }


    @Override
    public void showVipHint() {
        VipGiftHintFragment.newInstance()
                .show(getSupportFragmentManager(), "vip");
    }

    @Override
    public void onSendCancelled() {

    }

    @Override
    public void onGiftClicked() {
        logChatEvent("chat_conversation_gift");
    }

    /**
     * States: 0 finger down, 1 and 2 only change the hint text and colour, 3 cancels, 4 finger up.
     * On press a fresh pressStates entry keyed by the start time is set to false and a per-second
     * timer starts. Its emissions run 0, 1, 2 and so on, so emission 60 arrives about 60 s after
     * the press; second > 59 marks the entry true and sends, and sendVoice disposes the timer so
     * it fires once. A later release then finds true and returns without sending again.
     */
    @Override
    public void onVoiceStateChanged(int state) {
        if (state == 0) {
            // 按下，开始录音
            pressStates.clear();
            voiceStartTime = System.currentTimeMillis();
            pressStates.put(voiceStartTime, false);
            binding.voiceSending.setVisibility(View.VISIBLE);
            binding.voiceSending.start();
            binding.voiceSending.setHintTextColor("#FFFFFF");

            voiceRecorder.start();
            // A previous timer is disposed first so two recordings never count at once.
            if (countdownDisposable != null) {
                countdownDisposable.dispose();
            }
            // 录音超过60秒自动发送
            countdownDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(second -> {
                        if (second > 59) {
                            pressStates.put(voiceStartTime, true);
                            sendVoice();
                        }
                    });

        } else if (state == 1) {
            binding.voiceSending.setHintText("松开手指，取消发送");
            binding.voiceSending.setHintTextColor("#FF0000");
        } else if (state == 2) {
            binding.voiceSending.setHintText("松开发送 上划取消");
            binding.voiceSending.setHintTextColor("#FFFFFF");
        } else if (state == 3) {
            // 取消录音
            trackEvent(isAnchor ? "event_conversation_send_voice_cancel_anchor" : "event_conversation_send_voice_cancel_user");
            // Cancel hides the overlay and stops the recorder without sending, then stops the
            // timer.
            binding.voiceSending.stop();
            binding.voiceSending.setVisibility(View.GONE);

            voiceRecorder.stop();
            if (countdownDisposable != null) {
                countdownDisposable.dispose();
            }
        } else if (state == 4) {
            // 松开手指，未自动发送过则发送
            if (pressStates.get(voiceStartTime)) return;
            sendVoice();
        }
    }

    /**
     * Only state 2 logs an event; states 0 and 1 do nothing.
     */
    @Override
    public void onChargeStateChanged(int state) {
        if (state == 0) {
        } else if (1 == state) {
        } else if (2 == state) {
            logChatEvent("chat_conversation_gift_charge");
        }
    }

    /**
     * The overlay and recorder stop before the duration is read, so the duration covers the whole
     * recording.
     */
    @Override
    public void sendVoice() {
        trackEvent(isAnchor ? "event_conversation_send_voice_anchor" : "event_conversation_send_voice_user");
        logChatEvent("chat_conversation_send_voice");
        binding.voiceSending.stop();
        binding.voiceSending.setVisibility(View.GONE);

        voiceRecorder.stop();

        // Recordings under 1 second are rejected with a toast. The timer is still
        // disposed of below.
        if (voiceRecorder.getDuration() < 1) {
            showToast("录音过短，请重试");
        } else {
            // The charge flag is "0" in charge mode 1 and "1" in any other mode; the text argument
            // is the fixed label shown for voice messages.
            chatManager.sendVoice(getSelfUserId(), userName, "本条为语音消息",
                    SpUtils.get(this, "key_charge_before", 1) == 1 ? "0" : "1", voiceRecorder.getDuration(),
                    voiceRecorder.getPath(), headUrl, getSelfIdentifier());
        }
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
        }
    }

    @Override
    public void onVoiceCancelled() {

    }

    @Override
    public void onDraftChanged(TIMMessageDraft draft) {

    }

    /**
     * The gift and both user ids go to chatManager, which reports back through onGiftSent,
     * showRechargeDialog or onRechargeNeeded.
     */
    @Override
    public void sendGift(LiveGiftBean.DataBean data) {
        trackEvent("event_conversation_sendgift");
        logChatEvent("chat_conversation_sendgift");
        chatManager.sendGift(data, getSelfUserId(), userName);
    }

    /**
     * An empty balance is ignored so the panel keeps its previous value.
     */
    @Override
    public void setGoldBalance(String balance) {
        if (!TextUtils.isEmpty(balance)) {
            chatInput.setGoldBalance(balance);
        }
    }

    /**
     * Null or empty lists are ignored, so the gift panel keeps its current gifts.
     */
    @Override
    public void setGiftList(ArrayList<LiveGiftBean.DataBean> giftList) {
        if (giftList != null && giftList.size() > 0) {
            chatInput.setGiftList(giftList);
        }
    }

    /**
     * Same guard as setGiftList, for the VIP gift list.
     */
    @Override
    public void setVipGiftList(ArrayList<LiveGiftBean.DataBean> vipGiftList) {
        if (vipGiftList != null && vipGiftList.size() > 0) {
            chatInput.setVipGiftList(vipGiftList);
        }
    }

    @Override
    public void showRechargeDialog() {
        // which 1 is the confirm button; any other answer just closes the dialog.
        showConfirmDialog("余额不足，是否充值?", getString(com.toivan.mt.R.string.common_tips), which -> {
            if (which == 1) {
                logChatEvent("chat_conversation_charge_sure");
                startActivity(new Intent(this, LiveMyRechargeActivity.class));
            }
        });
    }


    @Override
    public void onGiftSent(LiveGiftBean.DataBean gift) {
        // The payload is gift.toString(); after sending, the conversation is marked read.
        final ChatMessage chatMessage = new CustomMessage(CustomMessage.MessageType.GIFT, gift.toString(),
                headUrl, getSelfIdentifier());
        chatMessage.getMessage().setOfflinePushSettings(chatMessage.buildOfflinePushSettings(getPackageName()));
        chatManager.sendMessage(chatMessage.getMessage());
        markConversationRead();
    }

    /**
     * Opens the recharge screen and closes this chat, so the user returns to the list after
     * recharging.
     */
    @Override
    public void onRechargeNeeded(String msg) {
        showToast(msg);
        startActivity(new Intent(this, LiveMyRechargeActivity.class));
        finish();
    }

    @Override
    public void showNotice(String msg) {
        showToast(msg);
    }

    /**
     * A call is refused while CallActivity is running with a peer other than this one, as stored
     * in key_phone_name. Otherwise a call of type 1 starts with the current charge mode, peer
     * details, level and VIP images; voice calls use type 2.
     */
    @Override
    public void startVideoCall() {
        logChatEvent("chat_conversation_video");
        trackEvent("event_conversation_video");
        if (ActivityLifecycleUtils.isActivityRunning(CallActivity.class) &&
                !identify.equals(SpUtils.getString(this, "key_phone_name"))) {
            showToast("您正在通话中，无法发起");
        } else {
            CallActivity.startPrivateCall(ConversationActivity.this, SpUtils.get(this, "key_charge_before", 1),
                    identify, userName, userId, headUrl, 1, userLevel, vipImage);
        }
        // The limit events are tracked after the start attempt, whenever charge mode is 0,
        // even if the call was blocked.
        if (SpUtils.get(this, "key_charge_before", 1) == 0) {
            logChatEvent("chat_conversation_call_limit");
            trackEvent("event_conversation_call_limit");
        }
    }

    @Subscribe
    public void onEvent(RejectCallEvent event) {
        trackEvent("event_conversation_click_reject_call");
        // Tracking happens for every reject event, but a new call to this peer only starts when
        // the event's identify matches this conversation.
        if (identify.equals(event.getIdentify())) {
            CallActivity.startPrivateCall(ConversationActivity.this, SpUtils.get(this, "key_charge_before", 1),
                    identify, userName, userId, headUrl, 1, userLevel, vipImage);
        }
    }

    @Override
    public void startGame() {
        // The WebView only appears if loadGame receives code "0000"; nothing is shown on failure.
        trackEvent("event_conversation_game");
        loadGame("24");
    }

    @Override
    public void startVoiceCall() {
        logChatEvent("chat_conversation_voice");
        trackEvent("event_conversation_voice");
        // Same in-call check as startVideoCall, with call type 2.
        if (ActivityLifecycleUtils.isActivityRunning(CallActivity.class) &&
                !identify.equals(SpUtils.getString(this, "key_phone_name"))) {
            showToast("您正在通话中，无法发起");
        } else {
            CallActivity.startPrivateCall(ConversationActivity.this, SpUtils.get(this, "key_charge_before", 1),
                    identify, userName, userId, headUrl, 2, userLevel, vipImage);
        }
    }

    /**
     * A no-op until the chat is built from the profile.
     */
    private void markConversationRead() {
        if (chatManager != null) {
            chatManager.markRead(getSelfUserId());
        }
    }


    /**
     * In charge mode 1 the conversation hint sets the input hint and refreshes isMsgAllowed and
     * isVip. In any other mode a limit check with empty content and type "0" only updates the
     * hint, leaving both flags unchanged. Non-"0000" codes and errors change nothing.
     */
    public void refreshInputHint() {
        if (SpUtils.get(this, "key_charge_before", 1) == 1) {
            networkApi.getConversationHint(this, getSelfUserId(), userName, hint -> {
                if ("0000".equals(hint.getCode())) {
                    if (chatInput != null) {
                        chatInput.setHint(hint.getData().getContent());
                    }
                    if ("0".equals(hint.getData().getMsg_status())) {
                        isMsgAllowed = true;
                    } else {
                        isMsgAllowed = false;
                    }
                    if ("0".equals(hint.getData().getVip_status())) {
                        isVip = true;
                    } else {
                        isVip = false;
                    }
                }
            }, error -> {
            });
        } else {
            networkApi.checkMessageLimit(this, getSelfUserId(), userName, "", "0", limit -> {
                if ("0000".equalsIgnoreCase(limit.getCode())) {
                    if (chatInput != null) {
                        chatInput.setHint(limit.getData().getContent1());
                    }
                }
            }, error -> {
            });
        }

    }

    /**
     * On code "0000" with data, the level and VIP badges are shown or hidden by whether their
     * image URLs are empty, the peer fields are replaced, the mora option follows fl_mora being
     * "1", and the chat is built. The resume work is then run here, because onResume ran while
     * chatManager was still null. Any other code only shows the message, and the chat is never
     * built.
     */
    public void loadUserInfo() {
        networkApi.getUserInfo(identify).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<InfoByNicknameBean>() {
            @Override
            public void accept(InfoByNicknameBean infoByNicknameBean) throws Exception {
                if (infoByNicknameBean != null) {
                    if ("0000".equals(infoByNicknameBean.getCode()) && infoByNicknameBean.getData() != null) {

                        if (!TextUtils.isEmpty(infoByNicknameBean.getData().getUser_level())) {
                            binding.grade.setVisibility(View.VISIBLE);
                            userLevel = infoByNicknameBean.getData().getUser_level();
                            ImageLoadUtil.loadImage(ConversationActivity.this,
                                    infoByNicknameBean.getData().getUser_level(), binding.grade, -1, -1);
                        } else {
                            binding.grade.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(infoByNicknameBean.getData().getVip_img())) {
                            binding.vipTag.setVisibility(View.VISIBLE);
                            vipImage = infoByNicknameBean.getData().getVip_img();
                            ImageLoadUtil.loadImage(ConversationActivity.this,
                                    infoByNicknameBean.getData().getVip_img(), binding.vipTag, -1, -1);
                        } else {
                            binding.vipTag.setVisibility(View.GONE);
                        }


                        // These values replace the Intent extras before initChat, so the adapter
                        // and later sends use the profile's data.
                        userName = infoByNicknameBean.getData().getUserName();
                        userId = infoByNicknameBean.getData().getUserId();
                        headUrl = infoByNicknameBean.getData().getHead();
                        if (chatInput != null) {
                            if (infoByNicknameBean.getData().getFl_mora().equals("1")) {
                                chatInput.setMoraEnabled(true);
                            } else {
                                chatInput.setMoraEnabled(false);
                            }
                        }
                        initChat();

                        isResumed = true;
                        if (chatManager != null) {
                            markConversationRead();
                            refreshInputHint();
                        }
                    } else {
                        showToast(infoByNicknameBean.getMessage());
                    }
                }
            }
        }, new ErrorConsumer(this));
    }

    /**
     * Lets other screens close this chat; finish is called before the log line.
     */
    @Subscribe
    public void onEvent(CloseConversationEvent event) {
        finish();
        Log.i("ConversationActivity", "close");
    }

    /**
     * The panel opens at once after one successful check in this screen's lifetime. Otherwise
     * "0000" caches the result and opens it, "0010" shows the VIP gift hint, and any other code
     * shows the response message; a denial is checked again on the next request.
     */
    @Subscribe
    public void onEvent(GiftPanelEvent event) {
        if (isAuthorized) {
            chatInput.showGiftPanel();
        } else {
            networkApi.checkVipStatus(this, getSelfUserId(), userName, result -> {
                if ("0000".equals(result.getCode())) {
                    isAuthorized = true;
                    chatInput.showGiftPanel();
                } else if ("0010".equals(result.getCode())) {
                    VipGiftHintFragment.newInstance(1)
                            .show(getSupportFragmentManager(), "vip");
                } else {
                    showToast(result.getMessage());
                }
            }, error -> {
            });
        }
    }
}
