package com.nortetia.roav.charger.viva.call.manager;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.arasthel.asyncjob.AsyncJob;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.dortevex.hsv.speech.RecognitionResult;
import com.dortevex.hsv.speech.user.NuanceManager;
import com.dortevex.hsv.speech.util.NuanceLog;
import com.nortetia.roav.charger.viva.R;
import com.nortetia.roav.charger.viva.VivaApplication;
import com.nortetia.roav.charger.viva.bluetooth.CommandSppManager;
import com.nortetia.roav.charger.viva.bluetooth.RealDisconnectedEvent;
import com.nortetia.roav.charger.viva.call.model.CallEndEvent;
import com.nortetia.roav.charger.viva.call.model.ContactModel;
import com.nortetia.roav.charger.viva.call.model.PhoneModel;
import com.nortetia.roav.charger.viva.call.model.RecognizeStateEvent;
import com.nortetia.roav.charger.viva.call.ui.CallActivity;
import com.nortetia.roav.charger.viva.call.utils.CallUtil;
import com.nortetia.roav.charger.viva.component.PushContactReceiver;
import com.nortetia.roav.charger.viva.config.AppConfig;
import com.nortetia.roav.charger.viva.config.AppLog;
import com.nortetia.roav.charger.viva.config.Language;
import com.nortetia.roav.charger.viva.interaction.rm.RecognizeStateWatcher;
import com.nortetia.roav.charger.viva.interaction.rm.SwitchRecognizeEngineEvent;
import com.nortetia.roav.charger.viva.nuance.handler.NoResultEvent;
import com.nortetia.roav.charger.viva.nuance.handler.ToCallWhoEvent;
import com.nortetia.roav.charger.viva.tracker.Tracker;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionListener;
import com.nortetia.roav.charger.viva.ui.connection.ChargerConnectionManager;
import com.nortetia.roav.charger.viva.util.UiUtils;
import com.nortetia.roav.charger.viva.voice.MixItem;
import com.nortetia.roav.charger.viva.voice.VoiceSpeakManager;
import com.nortetia.roav.utils.CollectionUtils;
import com.nortetia.roav.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallManager {
    private static final String TAG = "CallManager";
    private static final int MAX_TRY_COUNT = 1;
    private static final int MIX_NUMBER_SIZE = 3;
    /**
     * 当前为无数据提示，即未提示过
     */
    private static final int STATUS_NULL = -1;
    /**
     * 当前为 未初始化联系人提示
     */
    private static final int STATUS_NO_CONTACT_REMIND = 1;
    /**
     * 当前为 多联系人选择提示
     */
    private static final int STATUS_CONTACT_CHOICE_REMIND = 2;
    /**
     * 当前为 多号码提示
     */
    private static final int STATUS_MULTI_NUM_REMIND = 3;

    /**
     * These prompt texts are static and are cleared by toIdle. mRetryRemindText is what tryAgain
     * speaks for modes it has no recorded audio for.
     */
    public static String mRemindText = "";

    public static String mRetryRemindText = "";

    public static String mCmdText = "";

    /**
     * This holds the last state reported to recognizeStateWatcher and is written under the
     * CallManager.class lock.
     */
    private static int mState;

    /**
     * needCall and needCallNumber are set together by launchCall and consumed together in
     * handleState.
     */
    private static boolean needCall = false;

    /**
     * This is set when a contact or number is picked while a prompt is still being spoken. It
     * makes the next state 6 be ignored once, so that neither a call nor a continue fires on the
     * end of the old prompt.
     */
    private static boolean needWaitNext = false;

    private static String needCallNumber;

    private static boolean needContinue = false;

    public static void setNeedContinue(boolean needContinue) {
        CallManager.needContinue = needContinue;
    }

    public static int getState() {
        return mState;
    }

    @Deprecated
    private Context mApplication;

    private Context mContext;

    private static CallManager instance;

    private ChargerConnectionManager mConnectionManager;

    private TelephonyManager mTelephonyManager;

    private ArrayList<ContactModel> mContactModels;

    List<String> wordList;

    Set<String> wordSet = new HashSet<>();

    private volatile boolean isInit = false;
    private volatile boolean isPullContact = false;
    private boolean isConnected;
    private boolean hasPushed;
    private PushContactReceiver mPushContactReceiver;
    private int tryCount;
    private  ArrayList<ContactModel> mIntentContacts = new ArrayList<>();
    private String mNumber = "";
    private String mName = "";
    private static Handler mHandler = new Handler();
    private RecognizeStateWatcher recognizeStateWatcher = new RecognizeStateWatcher() {
        @Override
        protected void handleState(int engineTag, final int state) {
            synchronized (CallManager.class) {
                NuanceLog.d("engineTag= " + engineTag + ",state = " + state);
                CallManager.mState = state;
                EventBus.getDefault().post(new RecognizeStateEvent(engineTag, state));
                // State 6 from the recognize watcher is the point where queued follow-ups run. The
                // three flags are checked in a fixed order and each returns after clearing itself,
                // so only one fires per state 6: waiting for the next prompt beats a pending call,
                // which beats a continue.
                if (6 == state && needWaitNext) {
                    NuanceLog.i("needWaitNext");
                    needWaitNext = false;
                    return;
                }
                // A call queued by launchCall is dialled only once the recognizer reports state 6,
                // so the spoken "calling ..." prompt is not cut off by the dialer. needCallNumber
                // is reset afterwards so a stale number cannot be dialled twice.
                if (6 == state && needCall) {
                    NuanceLog.i("needCall");
                    needCall = false;
                    CallUtil.callPhoneDelay(mContext, needCallNumber, 0);
                    needCallNumber = "";
                    return;
                }
                // needContinue is set by the speakAndContinue overloads. The engine switch is
                // posted first, and the "alexa:continue" string is sent 200 ms later over SPP.
                if (6 == state && needContinue) {
                    NuanceLog.i("needContinue");
                    needContinue = false;
                    EventBus.getDefault().post(new SwitchRecognizeEngineEvent(1));
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommandSppManager.getInstance().sendString("alexa:continue");
                        }
                    }, 200);
                }

            }
        }
    };

    private ChargerConnectionListener mConnectionListener = new ChargerConnectionListener() {
        @Override
        public void onConnecting(String id, BluetoothDevice device) {

        }

        @Override
        public void onConnected(String id, BluetoothDevice device) {
            isConnected = true;
        }

        @Override
        public void onDisconnecting(String id, BluetoothDevice device, boolean bleConnectLost) {

        }

        @Override
        public void onDisconnected(String id, BluetoothDevice device, boolean bleConnectLost) {
            NuanceLog.e("onDisconnected");
            // Losing the charger connection abandons any voice call flow and returns to main mode.
            onCallEnd();
        }
    };

    /**
     * Any outgoing call, whether placed by this app or not, ends the voice flow.
     */
    private BroadcastReceiver mOutComingCallListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NuanceLog.i("call outcoming");
            onCallEnd();
        }
    };

    TelephonyCallbackListener mTelephonyCallbackListener;

    /**
     * 通话事件处理
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Only RINGING is handled here. An incoming call interrupts the dialog, while the idle
            // and offhook states are ignored.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                NuanceLog.i("call ringing");
                onCallEnd();
            }
        }
    };

    private int CHECK_COUNT = 60 * 60;

    /**
     * 当前位置，未提示的状态
     */
    private int mCurStatus = STATUS_NULL;

    @Deprecated
    private CallManager(Application application) {

        mApplication = application;
        wordList = new ArrayList<>();

        EventBus.getDefault().register(this);

    }

    private CallManager() {

        mApplication = VivaApplication.getInstance();
        wordList = new ArrayList<>();

        EventBus.getDefault().register(this);

    }

    public static String getRemindText() {
        return mRemindText;
    }

    public static String getCmdText() {
        return mCmdText;
    }

    @Deprecated
    public static CallManager getInstance(Application mApplication) {
        return getInstance();
    }

    /**
     * This is double-checked lazy creation. instance is not volatile, and release() sets it back
     * to null, so the next call builds a fresh manager that registers with EventBus again.
     */
    public static CallManager getInstance() {
        if (instance == null) {
            synchronized (CallManager.class) {
                if (instance == null) {
                    instance = new CallManager();
                }
            }
        }
        return instance;
    }

    /**
     * This must run before pushContactsToNuance, toCall or release, because they use mContext and
     * mTelephonyManager. Each call registers the listeners and receivers again.
     */
    public void init(Context context) {

        this.mContext = context;

        //通话类命令监听
        mConnectionManager = ChargerConnectionManager.getInstance();

        mConnectionManager.registerConnectionListener(mConnectionListener);

        // Register for telephony events:
        mTelephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (mTelephonyManager != null) {

            // On Android 12 and later, call state comes through TelephonyCallback, which needs
            // READ_PHONE_STATE. Without that permission nothing is registered here, and
            // checkTelephonyCallbackListener can register it later once the permission is granted.
            // Older versions use PhoneStateListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

                if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {

                    if (mTelephonyCallbackListener == null) {

                        mTelephonyCallbackListener = new TelephonyCallbackListener() {
                            @Override
                            void onCallEnd() {
                                NuanceLog.i("call end");
                                CallManager.this.onCallEnd();
                            }
                        };

                    }

                    mTelephonyManager.registerTelephonyCallback(context.getMainExecutor(), mTelephonyCallbackListener);

                }

            } else {

                mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

            }


        } else {
            NuanceLog.e("mTelephonyManager = null");
        }

        IntentFilter outcomingCallFilter = new IntentFilter("android.intent.action.NEW_OUTGOING_CALL");
        mContext.registerReceiver(mOutComingCallListener, outcomingCallFilter);

        mPushContactReceiver = new PushContactReceiver();
        IntentFilter filter = new IntentFilter("action_speech_reboot_notify");
        mContext.registerReceiver(mPushContactReceiver, filter);
    }

    public void active() {
        recognizeStateWatcher.watch();
    }

    /**
     * This registers the callback only when none exists yet, so calling it again after a
     * successful registration does nothing. It assumes init has already set mTelephonyManager.
     */
    public synchronized void checkTelephonyCallbackListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)) {

                if (mTelephonyCallbackListener == null) {

                    mTelephonyCallbackListener = new TelephonyCallbackListener() {
                        @Override
                        void onCallEnd() {
                            NuanceLog.i("call end");
                            CallManager.this.onCallEnd();
                        }
                    };

                    mTelephonyManager.registerTelephonyCallback(mContext.getMainExecutor(), mTelephonyCallbackListener);

                }

            }

        }

    }

    /**
     * Contacts are pushed once per hasPushed cycle. hasPushed is set before the background job
     * runs, so a failed query (null result) still blocks retries until clearContact, release or a
     * real disconnect resets the flag.
     */
    public void pushContactsToNuance() {

        if (hasPushed) {
            return;
        }

        hasPushed = true;

        NuanceLog.i("push contacts started...");

        AsyncJob.doInBackground(() -> {

            // This runs off the main thread. mContactModels and wordList are replaced here without
            // locking while readers may be on other threads.
            ArrayList<ContactModel> queryContacts = CallUtil.queryContactsWithNames(mContext, 0);


            if (null == queryContacts) {

                NuanceLog.e("push contacts complete, queryContacts == null!,return");

                return;

            }

            mContactModels = queryContacts;

            wordList.clear();

            wordSet.clear();

            // A HashSet removes duplicate names before they go to the grammar. For example, two
            // contacts called "John Smith" and "John Doe" contribute "John" only once as a given
            // name.
            CollectionUtils.forEach(mContactModels, item -> {

                String displayNameEng = item.getDisplayNameEng();

                if (!TextUtils.isEmpty(displayNameEng)) {

                    wordSet.add(displayNameEng);
                }

                String givenNameEng = item.getGivenNameEng();

                if (!TextUtils.isEmpty(givenNameEng)) {

                    wordSet.add(givenNameEng);
                }

            });

            wordList.addAll(wordSet);

            isPullContact = NuanceManager.getInstance().pullContact(wordList);

            NuanceLog.i("push contacts,Contact size = " + mContactModels.size() + ", wordList size = " + wordList.size() + ", isPullContact = " + isPullContact);

            for (String s : wordList) {
                AppLog.d("#nuance", "push contacts : " + s);
            }

        });

        // isInit becomes true as soon as the job is scheduled, not when it finishes. getwordList
        // can therefore return an empty or partly built list.
        isInit = true;

    }

    public boolean hasPushContacts(){
        return hasPushed;
    }

    public int getContactsSize(){
        return mContactModels == null ? 0 : mContactModels.size();
    }

    public void speakAndContinue(String word) {
        NuanceLog.i("speakAndContinue: " + word);
        needContinue = true;
        VoiceSpeakManager.getInstance().speakText(word, 2);
    }

    public void speakAndContinue(List<MixItem> items) {
        NuanceLog.i("speakAndContinue:items.size = " + items.size());
        needContinue = true;
        VoiceSpeakManager.getInstance().speakMix(items, 2);
    }

    public void speakAndContinue(int audio) {
        needContinue = true;
        VoiceSpeakManager.getInstance().speakAudio(audio, 2);
    }

    public void speakWithoutContinue(String word) {
        NuanceLog.i("speakWithoutContinue: " + word);
        needContinue = false;
        VoiceSpeakManager.getInstance().speakText(word, 2);
    }

    public void speakWithoutContinue(List<MixItem> items) {
        NuanceLog.i("speakWithoutContinue:items.size = " + items.size());
        needContinue = false;
        VoiceSpeakManager.getInstance().speakMix(items, 2);
    }

    public void speakWithoutContinue(int audio) {
        needContinue = false;
        VoiceSpeakManager.getInstance().speakAudio(audio, 2);
    }

    /**
     * This returns null until pushContactsToNuance has been called, and again after release.
     */
    public List<String> getwordList() {
        return isInit ? wordList : null;
    }

    /**
     * open a voice session to collect contact
     */
    public boolean handerCallWho() {
        boolean isHandle = false;

        if (0 == NuanceManager.getInstance().getMode()) {
            isHandle = true;
            mRetryRemindText = mRemindText = UiUtils.getString(R.string.call_who);
            mCmdText = "";
            mIntentContacts.clear();
            NuanceManager.getInstance().setCallWhoMode();
            speakAndContinue(R.raw.calling_who_do_you_want_to_call);
        }
        return isHandle;
    }

    /**
     * MAX_TRY_COUNT is 1, so one retry prompt is allowed. The second failure apologises and ends
     * the flow. toCall and toIdle reset tryCount.
     */
    private void tryAgain() {
        if (++tryCount > MAX_TRY_COUNT) {
            speakWithoutContinue(R.raw.calling_sorry_im_having_trouble_understanding);
            onCallEnd();
        } else {
            NuanceLog.e("tryAgain: " + tryCount);
            int mode = NuanceManager.getInstance().getMode();
            switch (mode) {
                case 0:
                case 4:
                    speakAndContinue(R.raw.calling_what_contact_or_number_do_you_want_to_call);
                    break;
                case 3:
                    speakAndContinue(R.raw.calling_which_one_do_you_want_to_call);
                    break;
                case 5:
                    speakAndContinue(R.raw.calling_which_number_would_you_like_to_call);
                    break;
                default:
                    speakAndContinue(mRetryRemindText);
                    break;
            }
        }
    }

    /**
     * Action codes map to handlers. Action 107 returns early when handled, because handerOthers
     * already spoke the remaining names and must not fall through to toCall or tryAgain.
     */
    public void handlerResult(RecognitionResult result) {
        boolean isHandle = false;
        int mode = NuanceManager.getInstance().getMode();
        switch (result.action) {
            case 101: {
                isHandle = handerCallWho();
                break;
            }
            case 102: {
                isHandle = handerCallContact(result, mode);
                break;
            }
            case 107: {
                isHandle = handerOthers(result, mode);
                if(isHandle){
                    return;
                }
                break;
            }
            case 106: {
                isHandle = handlerLableResult(result);
                break;
            }
            case 105: {
                isHandle = handlerSequenceResult(result,  mode);
                break;
            }
            case 104: {
                isHandle = handlerConfirmResult();
                break;
            }


        }
        if (isHandle) {
            toCall();
        } else {
            tryAgain();
        }
    }

    private boolean handerCallContact(RecognitionResult result, int mode) {
        boolean isHandle = false;
        switch (mode) {
            case 0: {
                isHandle = handerContactInMain(result);
                break;
            }
            case 4: {
                isHandle = handerContactInMain(result);
                break;
            }
            case 3: {
                isHandle = handerContactInCandidate(result);
                break;
            }
            // In modes 5 and others the current candidates are kept and toCall runs again with
            // them unchanged.
            case 5:
            default: {
                isHandle = true;
                break;
            }
        }
        return isHandle;
    }

    /**
     * 返回ture表示 用户回复的名字在候选联系人里
     */
    private boolean handerContactInCandidate(RecognitionResult result) {
        boolean isHandle = false;

        mName = result.params.get("origin_contact");

        ContactModel temoContact = null;

        if (mName != null) {
            for (ContactModel contactModel : mIntentContacts) {
                if (mName.equalsIgnoreCase(contactModel.getDisplayNameEng())) {
                    isHandle = true;
                    temoContact = contactModel;
                    break;
                }
            }
        }
        if (isHandle) {
            mIntentContacts.clear();
            mIntentContacts.add(temoContact);
        }

        return isHandle;
    }

    /**
     * This rebuilds mIntentContacts from the recognized names. It assumes mContactModels has been
     * pushed, and a null list throws here. It returns false only when nothing matched and no
     * usable number could be read outside mode 0.
     */
    private boolean handerContactInMain(RecognitionResult result) {
        mIntentContacts.clear();

        boolean isHandle = true;
        mName = result.params.get("origin_contact");
        String label = result.params.get("label");
        int toInsert = CallUtil.findTypeWithLabel(label);

        //第一步，对本地的联系人进行对比
        for (String contact : result.contacts) {
            for (int i = 0; i < mContactModels.size(); i++) {
                ContactModel _contactModel = mContactModels.get(i);
                if (!mIntentContacts.contains(_contactModel) && isThisContact(contact, _contactModel)) {
                    mIntentContacts.add(_contactModel);
                }
            }
        }

        //第二步，对号码类型进行限定
        ArrayList<ContactModel> mTemoContacts = new ArrayList<ContactModel>();
        // The label filter applies only when one name was recognized and the label maps to a phone
        // type other than -1. The filter replaces the candidates only if at least one contact has
        // a number of that type; otherwise they stay unfiltered.
        if(toInsert!=-1 && result.contacts.length<2) {

            for (ContactModel contactModel : mIntentContacts) {

                List<PhoneModel> numList = new ArrayList<>();

                for (PhoneModel phoneModel : contactModel.getPhoneModels()) {

                    if (toInsert == phoneModel.getPhoneType()) {
                        numList.add(phoneModel);
                    }
                }

                if (numList.size() > 0) {

                    ContactModel model = new ContactModel(numList, contactModel.getContactId(), contactModel.getDisplayName(), contactModel.getPhotoUri());

                    model.setDisplayNameEng(contactModel.getDisplayNameEng());

                    mTemoContacts.add(model);

                }
            }
        }
        if(mTemoContacts.size()>0){
            mIntentContacts = mTemoContacts;
        }

        // No contact matched, so the literal text is treated as a spoken number.
        if (mIntentContacts.size() == 0) {
            //直接回复数字
            String number = StringUtils.filterDigits(result.literal);
            Language languageType = AppConfig.getLanguage();

            boolean isEnglish = false;

            if (languageType.equals(Language.ENGLISH_US)
                    || languageType.equals(Language.ENGLISH_CA)
                    || languageType.equals(Language.ENGLISH_UK)
                    || languageType.equals(Language.ENGLISH_AU)) {
                isEnglish = true;
            }

            if (!TextUtils.isEmpty(number) && isEnglish) {

                String temp = result.literal.toLowerCase();

                // For English locales, "to" and "two" are confused by the recognizer. With "call
                // to", a 6 or 9 digit result gets a leading 2 added (for example, 555123 becomes
                // 2555123). Without it, an 8 or 11 digit result starting with 2 loses that 2.
                if (temp.contains("call to")) {

                    if (number.length() == 6 || number.length() == 9) {

                        NuanceLog.e( "to -> 2,number.length() == " + number.length());

                        number = "2".concat(number);
                    }
                } else {

                        if ((number.length() == 8 || number.length() == 11) && number.startsWith("2")){

                            NuanceLog.e( "2 -> to,number.length() == " + number.length());

                            number = number.substring(1);
                        }

                }

            }
            // At least MIX_NUMBER_SIZE (3) digits are needed. In mode 0 a shorter result
            // re-prompts for a name and still returns true, so toCall then runs with an empty
            // number and does nothing.
            if (number != null && number.length() >= MIX_NUMBER_SIZE) {
                mNumber = number;
            } else if (NuanceManager.getInstance().getMode() == 0) {
                NuanceManager.getInstance().setCallWhoMode();
                speakAndContinue(R.raw.calling_who_do_you_want_to_call);
            } else {
                isHandle = false;
            }
        } else if (mIntentContacts.size() > 1) {
        //第三步，更新子词典
            Word[] words = new Word[mIntentContacts.size()];
            for (int i = 0; i < mIntentContacts.size(); i++) {
                words[i] = new Word(mIntentContacts.get(i).getDisplayNameEng());
            }
            NuanceManager.getInstance().updateSubContacts(words);
        }

        //最多保留5个联系人
        if (mIntentContacts.size() > 5) {

            try {

                NuanceLog.e("mIntentContacts.size() > NuanceConstants.MAX_CONTACT ,size = " + mIntentContacts.size());

                List<ContactModel> tempModels = mIntentContacts.subList(5, mIntentContacts.size());

                for (ContactModel tempModel : tempModels) {
                    NuanceLog.e("remove contacts :" + tempModel.getDisplayName());
                }

                List<ContactModel> tempModels1 = mIntentContacts.subList(0, 5);

                List<ContactModel> outModels = new ArrayList<>(tempModels1);

                mIntentContacts.clear();

                mIntentContacts.addAll(outModels);

            }catch (Exception e ){
                AppLog.wtf(e);
            }

        }

        //避免一联系人多号码
        for (ContactModel contactModel : mIntentContacts) {

            List<PhoneModel> phoneModels = contactModel.getPhoneModels();

            // This trims the contact's own phone list in place, so the shared ContactModel loses
            // its numbers beyond the fifth.
            if (phoneModels.size() > 5) {

                NuanceLog.e("phoneModels.size() > NuanceConstants.MAX_CONTACT , name = " + contactModel.getDisplayName() + " ,size = " + phoneModels.size());

                List<PhoneModel> tempModels = phoneModels.subList(5, phoneModels.size());

                for (PhoneModel tempModel : tempModels) {
                    NuanceLog.e("remove contacts :" + CallUtil.getType(tempModel.getPhoneType()));
                }

                List<PhoneModel> tempModels1 = new ArrayList<>(phoneModels.subList(0, 5));

                phoneModels.clear();
                phoneModels.addAll(tempModels1);

            }

        }

        Collections.sort(mIntentContacts);

        return isHandle;
    }

    /**
     * This decides among three paths: dial a raw number, dial a single contact with one number, or
     * ask the user to choose through CallActivity. Every dial goes through launchCall, so the call
     * is placed on the next state 6.
     */
    private void toCall() {
        tryCount = 0;
        //数字
        if (mIntentContacts.size() == 0) {
            if (!TextUtils.isEmpty(mNumber)) {
                String callNumber = StringUtils.filterDigits(mNumber);
                launchCall(callNumber);
                // For emergency numbers the prompt asks the driver to stop and finish the call on
                // the phone, instead of playing a short silence.
                if (CallUtil.isEmergencyNumber(callNumber)) {

                    StringBuilder builder = new StringBuilder();
                    // The digits are joined with commas so text-to-speech reads them one by one.
                    // For example, 911 becomes "9,1,1".
                    for (char c : callNumber.toCharArray()) {
                        if (builder.length() == 0) {
                            builder.append(c);
                        } else {
                            builder.append("," + c);
                        }
                    }

                    String numberFormat = builder.toString();

                    List<MixItem> items = new ArrayList<>();

                    items.add(MixItem.obtainText(UiUtils.getString(R.string.to_call) + numberFormat));
                    items.add(MixItem.obtainAudio(R.raw.calling_please_stop_your_car_and_complete_on_phone));
                    speakWithoutContinue(items);
                } else {

                    StringBuilder builder = new StringBuilder();

                    for (char c : callNumber.toCharArray()) {

                        if (builder.length() == 0) {

                            builder.append(c);

                        } else {

                            builder.append("," + c);

                        }

                    }

                    String numberFormat = builder.toString();

                    List<MixItem> items = new ArrayList<>();

                    items.add(MixItem.obtainText(UiUtils.getString(R.string.calling) + numberFormat));
                    items.add(MixItem.obtainAudio(R.raw.manual_silence_500ms));
                    speakWithoutContinue(items);
                }
            }
        }
        //用户有正确的名字和对应的类型
        else if (mIntentContacts.size() == 1 && mIntentContacts.get(0).getPhoneModels() != null && mIntentContacts.get(0).getPhoneModels().size() == 1) {
            ContactModel contactModel = mIntentContacts.get(0);

            //直接找到了有名有姓的号码
            PhoneModel phoneModel = contactModel.getPhoneModels().get(0);
            String callNumber = phoneModel.getPhoneNum();
            String type = CallUtil.getType(phoneModel.getPhoneType());
            launchCall(callNumber);
            if (CallUtil.isEmergencyNumber(callNumber)) {
                String word = String.format(UiUtils.getString(R.string.to_call_format), contactModel.getDisplayNameEng(), type);
                List<MixItem> items = new ArrayList<>();
                items.add(MixItem.obtainText(word));
                items.add(MixItem.obtainAudio(R.raw.calling_please_stop_your_car_and_complete_on_phone));
                speakWithoutContinue(items);
            } else {

                List<MixItem> items = new ArrayList<>();
                items.add(MixItem.obtainText(String.format(UiUtils.getString(R.string.calling_format), contactModel.getDisplayNameEng(), type)));
                items.add(MixItem.obtainAudio(R.raw.manual_silence_500ms));
                speakWithoutContinue(items);
            }
        } else {
            boolean isNotOpen = true;
            if (mIntentContacts.size() == 1) {
                ContactModel contactModel = mIntentContacts.get(0);
                List<PhoneModel> typeList = contactModel.getPhoneModels();
                int type = -1;
                //判断如果都是同种类型，并且数量大于1,则直接拨打第一个
                if (typeList.size() > 1) {
                    boolean isSameType = true;
                    for (int i = 0; i < typeList.size(); i++) {
                        if (i == 0) {
                            type = typeList.get(i).getPhoneType();
                        } else {
                            if (type != typeList.get(i).getPhoneType()) {
                                isSameType = false;
                            }
                        }
                    }
                    if (isSameType) {
                        isNotOpen = false;
                        List<PhoneModel> temoList = new ArrayList<PhoneModel>();
                        PhoneModel phoneModel = typeList.get(0);
                        temoList.add(phoneModel);
                        //重置打开CallActivity的通讯录数组
                        ContactModel contactModel1 = new ContactModel(temoList, contactModel.getContactId(), contactModel.getDisplayName(), contactModel.getPhotoUri());

                        contactModel1.setDisplayNameEng(contactModel.getDisplayNameEng());

                        mIntentContacts.clear();

                        mIntentContacts.add(contactModel1);

                        launchCall(phoneModel.getPhoneNum());
                        if (CallUtil.isEmergencyNumber(phoneModel.getPhoneNum())) {
                            String word = String.format(UiUtils.getString(R.string.to_call_format), contactModel.getDisplayNameEng(), CallUtil.getType(phoneModel.getPhoneType()));
                            List<MixItem> items = new ArrayList<>();
                            items.add(MixItem.obtainText(word));
                            items.add(MixItem.obtainAudio(R.raw.calling_please_stop_your_car_and_complete_on_phone));
                            speakWithoutContinue(items);
                        } else {
                            List<MixItem> items = new ArrayList<>();
                            items.add(MixItem.obtainText(String.format(UiUtils.getString(R.string.calling_format), contactModel.getDisplayNameEng(), CallUtil.getType(phoneModel.getPhoneType()))));
                            items.add(MixItem.obtainAudio(R.raw.manual_silence_500ms));
                            speakWithoutContinue(items);
                        }
                        return;
                    }
                }
                if (isNotOpen) {
                    //有正确的名字但没有对应的号码
                    mRemindText = "";
                    mRetryRemindText = getRemindTextInType(STATUS_CONTACT_CHOICE_REMIND);
                    mCmdText = getCmdTextInType();
                    //call which phone?
                    speakAndContinue(getRemindTextInType(STATUS_NO_CONTACT_REMIND));
                    NuanceManager.getInstance().setCallWhichPhoneNumberMode();
                }
            } else {
                mRemindText = UiUtils.getString(R.string.call_seq_who_ui);
                mRetryRemindText = getRemindTextInCadidata(STATUS_CONTACT_CHOICE_REMIND);
                mCmdText = UiUtils.getString(R.string.call_cmd_seq_who);
                //有多个重名的联系人
                speakAndContinue(getRemindTextInCadidataList(STATUS_NO_CONTACT_REMIND));
                NuanceManager.getInstance().setCallCandidateMode();

            }
            // CallActivity opens only when the user must choose, and returns before this point on
            // the same-type path.
            Intent intent = new Intent(mApplication, CallActivity.class);
            intent.putExtra("contacts", mIntentContacts);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mApplication.startActivity(intent);
        }
    }

    /**
     * This speaks the first 2 or 3 candidate names. With 4 or more, it names two and uses the
     * "other" phrasing, which handerOthers (action 107) continues with names 3 to 5. A single
     * candidate gets only the "which one" audio.
     */
    private List<MixItem> getRemindTextInCadidataList(int step) {

        List<String> candidateList = new ArrayList<>();

        for (ContactModel model : mIntentContacts) {

            candidateList.add(model.getDisplayNameEng());
        }

        List<MixItem> text = new ArrayList<>();
        switch (step) {

            case STATUS_NO_CONTACT_REMIND: {

                text.add(MixItem.obtainAudio(R.raw.calling_which_one));

                if (candidateList.size() == 2) {
                    text.add(MixItem.obtainText(String.format(UiUtils.getString(R.string.call_which_candidate_2), candidateList.get(0), candidateList.get(1))));
                } else if (candidateList.size() == 3) {
                    text.add(MixItem.obtainText(String.format(UiUtils.getString(R.string.call_which_candidate_3), candidateList.get(0), candidateList.get(1), candidateList.get(2))));
                } else if (candidateList.size() >= 3) {
                    text.add(MixItem.obtainText(String.format(UiUtils.getString(R.string.call_which_candidate_4), candidateList.get(0), candidateList.get(1))));
                }

                break;

            }
            default: {
                text.add(MixItem.obtainAudio(R.raw.calling_what_contact_or_number_do_you_want_to_call));
                break;
            }
        }

        return text;

    }

    private String getRemindTextInCadidata(int step) {
        return "";
    }

    /**
     * 返回给用户 对该联系人类型的选择
     */
    private String getRemindTextInType(int step) {
        String text = "";
        switch (step) {
            default: {
                List<Integer> phoneTypes = new ArrayList<>();
                for (PhoneModel phoneModel : mIntentContacts.get(0).getPhoneModels()) {
                    int type = phoneModel.getPhoneType();
                    if (!phoneTypes.contains(type)) {
                        phoneTypes.add(type);
                    }
                }
                if (phoneTypes.size() == 2) {
                    String word1 = CallUtil.getType(phoneTypes.get(0));
                    String word2 = CallUtil.getType(phoneTypes.get(1));
                    text = String.format(UiUtils.getString(R.string.call_which_type_2), word1, word2);
                } else if (phoneTypes.size() >= 3) {
                    String word1 = CallUtil.getType(phoneTypes.get(0));
                    String word2 = CallUtil.getType(phoneTypes.get(1));
                    String word3 = CallUtil.getType(phoneTypes.get(2));
                    text = String.format(UiUtils.getString(R.string.call_which_type_3), word1, word2, word3);
                }
            }
        }
        return text;
    }

    private String getCmdTextInType() {
        return "";
    }

    /**
     * 重置意图联系人
     */
    private boolean beforeModeCallWho(RecognitionResult result) {
        boolean isHandle = true;
        mIntentContacts.clear();
        return isHandle;
    }

    /**
     * 寻找对应的联系人
     */
    private boolean beforeModeCallCandidate(RecognitionResult result) {
        boolean isHandle = false;

        //获取原始联系人
        String name = result.params.get("origin_contact");
        ContactModel temoContact = null;
        if (name != null) {
            for (ContactModel contactModel : mIntentContacts) {
                if (name.equals(contactModel.getDisplayNameEng())) {
                    isHandle = true;
                    temoContact = contactModel;
                    break;
                }
            }
        }
        if (isHandle) {
            mIntentContacts.clear();
            mIntentContacts.add(temoContact);
        }
        return isHandle;
    }

    /**
     * 重置意图联系人
     */
    private boolean beforeModeMain(RecognitionResult result) {
        boolean isHandle = true;
        mIntentContacts.clear();
        return isHandle;
    }

    private boolean beforeModeCallWhichPhone(RecognitionResult result) {
        boolean isHandle = true;
        return isHandle;
    }

    /**
     * This does not dial. It queues the number and resets the dialog without clearing
     * needWaitNext, so a pending wait still takes effect before the dial in handleState.
     */
    private void launchCall(String callNumber) {
        needCall = true;
        needCallNumber = callNumber;
        onCallEnd(true);
    }

    public boolean handlerConfirmResult() {
        speakWithoutContinue(R.raw.calling_ok_no_problem);
        onCallEnd();
        return true;
    }

    /**
     * This narrows a single contact's numbers to the spoken label. It fails when there are several
     * contacts or no number of that type.
     */
    public boolean handlerLableResult(RecognitionResult result) {
        boolean isHandle = true;
        String label = result.params.get("label");
        int toInsert = CallUtil.findTypeWithLabel(label);
        //用labels对联系人的号码进行限定
        if (mIntentContacts.size() == 1) {
            ContactModel model = mIntentContacts.get(0);
            List<PhoneModel> phoneModels = model.getPhoneModels();
            List<PhoneModel> temoPhoneModels = new ArrayList<>();
            for (PhoneModel phoneModel : phoneModels) {
                if (phoneModel.getPhoneType() == toInsert) {
                    temoPhoneModels.add(phoneModel);
                }
            }
            if (temoPhoneModels.size() > 0) {
                ContactModel contactModel1 = new ContactModel(temoPhoneModels, model.getContactId(), model.getDisplayName(), model.getPhotoUri());

                contactModel1.setDisplayNameEng(model.getDisplayNameEng());
                mIntentContacts.clear();
                mIntentContacts.add(contactModel1);
            } else {
                isHandle = false;
            }
        } else {
            isHandle = false;
        }
        return isHandle;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRealDisconnectedEvent(RealDisconnectedEvent event) {
        synchronized (CallManager.class) {

            // This re-pushes contacts only if a connection was seen and a push already happened.
            // Clearing hasPushed first is what lets pushContactsToNuance run again.
            if (isConnected && hasPushed) {
                NuanceLog.e("onRealDisconnectedEvent to pushContacts");
                isConnected = false;
                hasPushed = false;
                pushContactsToNuance();
            }

        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoResultEvent(NoResultEvent event) {
        if (NuanceManager.getInstance().getMode() != 0) {
            tryAgain();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToCallWhoEvent(ToCallWhoEvent event){
        NuanceLog.e("onToCallWhoEvent no need handle call");
    }
    public boolean handerOthers(RecognitionResult result, int mode) {
        boolean isHandle = false;
        // Only lists of 4 or 5 are spoken, because handlerSequenceResult-era lists are capped at
        // 5. Entries 0 and 1 were already read out.
        if (mIntentContacts != null && mIntentContacts.size() > 3) {
            isHandle = true;
            //speakOtherContacts
            if (mIntentContacts.size() == 4) {
                String name2 = mIntentContacts.get(2).getDisplayNameEng();
                String name3 = mIntentContacts.get(3).getDisplayNameEng();
                speakAndContinue(String.format(UiUtils.getString(R.string.call_other_2), name2, name3));
            }
            if (mIntentContacts.size() == 5) {
                String name2 = mIntentContacts.get(2).getDisplayNameEng();
                String name3 = mIntentContacts.get(3).getDisplayNameEng();
                String name4 = mIntentContacts.get(4).getDisplayNameEng();
                speakAndContinue(String.format(UiUtils.getString(R.string.call_other_3), name2, name3, name4));
            }
        }
        return isHandle;
    }

    /**
     * Ordinals in English and French map to indexes 0 to 4, and "last" maps to -1. Text with no
     * ordinal defaults to index 0, the first item. Mode 3 picks a contact and mode 5 picks a
     * number of the single contact. An index out of range leaves isHandle false.
     */
    public boolean handlerSequenceResult(RecognitionResult result,  int mode) {
        boolean isHandle = false;
        int value = 0;
        String txt = result.literal;
        String literal = txt.toLowerCase();

        if (literal.contains("first") || literal.contains("premier") || literal.contains("premi\u00e8re")) {
            value = 0;
        }else if (literal.contains("second") || literal.contains("seconde") || literal.contains("deuxi\u00e8me")) {
            value = 1;
        } else if (literal.contains("third") || literal.contains("troisi\u00e8me")) {
            value = 2;
        } else if (literal.contains("fourth") || literal.contains("quatri\u00e8me")) {
            value = 3;
        } else if (literal.contains("fifth") || literal.contains("cinqui\u00e8me")) {
            value = 4;
        } else if (literal.contains("last") || literal.contains("dernier") || literal.contains("derni\u00e8re")) {
            value = -1;
        }
        NuanceLog.i("handlerSequenceResult " + value);
        ContactModel contactModel = null;

        //选择了最后一项
        if (value == -1) {
            // In mode 3 with an empty list, lastIndex is -1 and get throws.
            if (mode == 3) {
                int lastIndex = mIntentContacts.size() - 1;
                contactModel = mIntentContacts.get(lastIndex);
                mIntentContacts.clear();
                mIntentContacts.add(contactModel);
                isHandle = true;
            } else if (mode == 5 && mIntentContacts.size() == 1) {
                //从多个号码里面选择
                //拿到之前的联系人
                ContactModel previousContact = mIntentContacts.get(0);
                List<PhoneModel> phoneModels = previousContact.getPhoneModels();
                int lastIndex = phoneModels.size() - 1;
                PhoneModel phoneModel = phoneModels.get(lastIndex);
                List<PhoneModel> temoList = new ArrayList<PhoneModel>();
                temoList.add(phoneModel);
                ContactModel currentContant = new ContactModel(temoList, previousContact.getContactId(), previousContact.getDisplayName(), previousContact.getPhotoUri());

                currentContant.setDisplayNameEng(previousContact.getDisplayNameEng());

                mIntentContacts.clear();

                mIntentContacts.add(currentContant);

                isHandle = true;
            }
        } else {
            //选择了第几项，value>=0
            if (mode == 3) {
                if (mIntentContacts.size() > value) {
                    contactModel = mIntentContacts.get(value);
                    mIntentContacts.clear();
                    mIntentContacts.add(contactModel);
                    isHandle = true;
                }
            } else if (mode == 5 && mIntentContacts.size() == 1) {
                //拿到之前的联系人
                ContactModel previousContact = mIntentContacts.get(0);
                List<PhoneModel> phoneModels = previousContact.getPhoneModels();
                if (phoneModels.size() > value) {
                    int lastIndex = value;
                    PhoneModel phoneModel = phoneModels.get(lastIndex);
                    List<PhoneModel> temoList = new ArrayList<PhoneModel>();
                    temoList.add(phoneModel);
                    ContactModel currentContant = new ContactModel(temoList, previousContact.getContactId(), previousContact.getDisplayName(), previousContact.getPhotoUri());

                    currentContant.setDisplayNameEng(previousContact.getDisplayNameEng());
                    mIntentContacts.clear();
                    mIntentContacts.add(currentContant);
                    isHandle = true;
                }
            }
        }
        return isHandle;
    }

    private void onCallEnd() {
        onCallEnd(false);
    }

    private void onCallEnd(boolean fromRealDisconnected) {
        NuanceLog.e("onCallEnd");

        toIdle(fromRealDisconnected);

        EventBus.getDefault().post(new CallEndEvent());
    }

    public void toIdle(){
        toIdle(false);
    }

    /**
     * When called from launchCall, needWaitNext is kept so a prompt still being spoken delays the
     * queued dial.
     */
    public void toIdle(boolean fromRealDisconnected) {
        NuanceLog.e("toIdle");
        needContinue = false;
        if(!fromRealDisconnected){
            needWaitNext = false;
        }
        mIntentContacts.clear();
        tryCount = 0;
        mNumber = "";
        mRemindText = "";
        mRetryRemindText = "";
        NuanceManager.getInstance().setMainMode();
        NuanceManager.getInstance().cancelRecognize();
    }

    /**
     * After this, getInstance builds a new manager. The PushContactReceiver is not unregistered
     * here.
     */
    public void release() {

        if (mContactModels != null) {
            mContactModels.clear();
            mContactModels = null;
        }

        if (mConnectionManager != null) {
            mConnectionManager.unregisterConnectionListener(mConnectionListener);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            if (mTelephonyCallbackListener != null) {
                mTelephonyManager.unregisterTelephonyCallback(mTelephonyCallbackListener);
            }

        } else {

            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);

        }

        mContext.unregisterReceiver(mOutComingCallListener);

        hasPushed = false;

        mIntentContacts.clear();

        isInit = false;

        instance = null;

    }

    /**
     * POSTING mode runs on the poster's thread. The chosen number replaces the first candidate's
     * numbers and is dialled right away.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGetPhoneModel(PhoneModel phoneModel) {
        NuanceLog.i("onGetPhoneModel");

        //没有意图联系人时，无法拨打
        if (mIntentContacts.size() != 0) {
            if (VoiceSpeakManager.getInstance().isSpeaking()) {
                needWaitNext = true;
                NuanceLog.e("VoiceSpeakManager.getInstance().isSpeaking()");
            }
            NuanceManager.getInstance().cancelRecognize();
            ContactModel contactModel = mIntentContacts.get(0);
            List<PhoneModel> list = new ArrayList<>();
            list.add(phoneModel);
            ContactModel contactModel1 = new ContactModel(list, contactModel.getContactId(), contactModel.getDisplayName(), contactModel.getPhotoUri());
            contactModel1.setDisplayNameEng(contactModel.getDisplayNameEng());
            mIntentContacts.clear();
            mIntentContacts.add(contactModel1);
            toCall();
            Tracker.sendEvent("Voice_Service_Voice_Call_Contact");
        }

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGetContactModel(ContactModel contactModel) {
        NuanceLog.i("onGetContactModel");
        if (VoiceSpeakManager.getInstance().isSpeaking()) {
            NuanceLog.e("VoiceSpeakManager.getInstance().isSpeaking()");
            needWaitNext = true;

        }
        NuanceManager.getInstance().cancelRecognize();

        mIntentContacts.clear();
        mIntentContacts.add(contactModel);

        toCall();

        Tracker.sendEvent("Voice_Service_Voice_Call_Contact");
    }

    public static void setNeedWait(boolean needWait) {
        CallManager.needWaitNext = needWait;
    }

    /**
     * The match is case-insensitive on the English display name or given name. Empty names never
     * match.
     */
    public boolean isThisContact(String name, ContactModel model) {
        if (model == null || TextUtils.isEmpty(name) ) {
            return false;
        }
        if (name.equalsIgnoreCase(model.getDisplayNameEng())) {
            return true;
        }
        if (name.equalsIgnoreCase(model.getGivenNameEng())) {
            return true;
        }
        return false;
    }

    public static String filterName(String originName) {
        if(TextUtils.isEmpty(originName) ){
            return "";
        }
        return "";
    }

    public void clearContact() {
        hasPushed = false;
        if (mContactModels != null) {
            mContactModels.clear();
        }
    }

}
