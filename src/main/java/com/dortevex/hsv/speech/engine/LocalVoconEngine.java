package com.dortevex.hsv.speech.engine;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.ixnotec.dragon.toolkit.audio.AudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioSource;
import com.ixnotec.dragon.toolkit.audio.SpeechDetectionListener;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.grammar.Word;
import com.ixnotec.dragon.toolkit.grammar.content.ContentManager;
import com.ixnotec.dragon.toolkit.grammar.content.SimpleContentManager;
import com.ixnotec.dragon.toolkit.util.JSONUtils;
import com.ixnotec.dragon.toolkit.vocon.DynamicSlot;
import com.ixnotec.dragon.toolkit.vocon.Grammar;
import com.ixnotec.dragon.toolkit.vocon.ParamSpecs;
import com.ixnotec.dragon.toolkit.vocon.VoconConfig;
import com.ixnotec.dragon.toolkit.vocon.VoconContext;
import com.ixnotec.dragon.toolkit.vocon.VoconError;
import com.ixnotec.dragon.toolkit.vocon.VoconParam;
import com.ixnotec.dragon.toolkit.vocon.VoconRecognizer;
import com.ixnotec.dragon.toolkit.vocon.VoconResult;
import com.ixnotec.dragon.toolkit.vocon.VoconWarning;
import com.ixnotec.dragon.toolkit.vocon.WakeupCheckResult;
import com.dortevex.hsv.speech.engine.recognition.interception.RecognitionInterceptorManager;
import com.dortevex.hsv.speech.session.RecognitionSessionContext;
import com.dortevex.hsv.speech.user.ConfidenceData;
import com.dortevex.hsv.speech.user.NuanceManager;
import com.dortevex.hsv.speech.util.ErrorUtil;
import com.dortevex.hsv.speech.util.NuanceLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.lang3.tuple.Pair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

public class LocalVoconEngine {
	public static final String TAG = "LocalVoconEngine:";

	private static final String VOCON_ENGINE_STATE_PREFIX = "vocon_state";
	private static final String VOCON_ENGINE_DATA_DIR_NAME = "vocon1";
	private static final String GRAMMAR_DEPOT_FILE = "grammardepot.json";

	/** Wake up words list **/
	private ArrayList<String> mWakeupList;
	private static final int ABSOLUTE_THRESHOLD = -1000;
	/** 语音识别的精度，越大，需要的运算量也就越大 **/
	private static final int ACCURACY = 50000;
	private static final int TIMEOUT_SPEECH = 6000;
	private static final int TIMEOUT_LSILENCE = 5000;
	private static final int PENALTY = 1000;
	private static final int PAUSE_DURATIONMS = 400;
	private static final int TSILENCE = 1000;

	private static final int TSILENCE_SECOND = 1500;
	private static final int CTX_TSILENCE = 1400;
	/** 单次最大多选结果数 **/
	private static final int MAXNBEST_SECONDPASS = 30;

	private static final int CTX_TSILENCE_FX = 700;

	private static final int CTX_TSILENCE_FX_SECOND = 1500;

	private static final Map<VoconParam, Integer> RECOGNITION_FX_PARAMS = createRecognitionFxParams();
	private static final Map<VoconParam, Integer> RECOGNITION_CTX_PARAMS = createRecognitionCTXParams();
	private static final Map<VoconParam, Integer> WAKEUP_FX_PARAMS = createWakeupFxParams();

	private VoconRecognizer _voconRecognizer;
	private SimpleContentManager _contactManager;
	private SimpleContentManager _subcontactManager;
	private SimpleContentManager _recentPoiContentManager;
	private Grammar _grammar;
	private Context _context;
	private FileManager _fileManager;
	private Map<VoconContext, double[]> _voconPoiContexts;
	private NuanceLanguage mLanguage;

	private ArrayList<String> creatWakeUpList() {
		ArrayList<String> wake = new ArrayList<>();
		wake.add("Alexa");
		wake.add("alexa app");
		wake.add("go to the alexa");
		wake.add("find skills");
		wake.add("video provider");
		wake.add("the last");
		for (String str : wake) {
			NuanceLog.i("wakelist:" + str);
		}

		NuanceLog.i("CONF_TOTAL_ALL                   :4250");
		NuanceLog.i("CONF_TOTAL_CALL                  :4500");
		NuanceLog.i("CONF_TOTAL_ONLY_CALL             :5000");

		NuanceLog.i("CONF_ITEM_CALL_SINGLE            :3000");
		NuanceLog.i("CONF_ITEM_CALL_BESEECH           :3000");
		NuanceLog.i("CONF_ITEM_CALL_GIVE              :3000");
		NuanceLog.i("CONF_ITEM_MIN_CONTACT            :3400");
		NuanceLog.i("CONF_ITEM_MIN_NUMBER             :4000");
		NuanceLog.i("CONF_ITEM_CONDITION_CONTACT_HIGH :5000");
		NuanceLog.i("CONF_ITEM_CONDITION_CONTACT_LOW  :4600");
		NuanceLog.i("CONF_ITEM_CONDITION_NUMBER       :4250");
		NuanceLog.i("CONF_ITEM_CALL_FOR_NUMBER_HIGH   :5000");
		NuanceLog.i("CONF_ITEM_CALL_FOR_NUMBER_LOW    :4250");
		NuanceLog.i("CONF_ITEM_CALL_FOR_ONLY_CALL     :5000");
		NuanceLog.i("CONF_ITEM_CALL_FOR_CONTACT_HIGH  :5000");
		NuanceLog.i("CONF_ITEM_CALL_FOR_CONTACT_MIDDLE:4250");
		NuanceLog.i("CONF_ITEM_CALL_FOR_CONTACT_LOW   :4250");

		NuanceLog.i("CONF_TOTAL_CONTACT_DIFF:500");
		NuanceLog.i("CONF_ITEM_INVALID_CONTACT     :4600");
		NuanceLog.i("CONF_ITEM_INVALID_NUMBER      :4000");
		NuanceLog.i("CONF_ITEM_INVALID_THIRD_NUMBER:3400");
		return wake;
	}

	private long loadStart;

	public LocalVoconEngine() {
		mWakeupList = creatWakeUpList();

	}

	/**
	 * Initialize the local vocon engine, which may take a significant
	 * amount of time
	 * @param context The context to load resource files from
	 * @return An observable which completes when initialization is complete
	 */
	public Observable<?> init(final Context context, NuanceLanguage language) {
		Validate.notNull(context);
		// A non-null _context marks a completed init. It is set only inside the recognizer's
		// success callback, so a second init issued while the first is still in flight is not
		// rejected here.
		if (this._context != null) {
			NuanceLog.e("Local vocon engine alreay initialized");
			return Observable.just(null);
		}

		return FileManagerFactory.getFileManager()
				.flatMap(fileManager -> {
					// Stale state files are deleted before the recognizer is created. This makes
					// loadStateAndGrammar rebuild from the grammar instead of restoring an older
					// saved state.
					cleanVoconState(context);
					_fileManager = fileManager;
					return Single.create((SingleSubscriber<? super Object> subscriber) -> {
						if (_fileManager == null) {
							subscriber.onError(new RuntimeException("Failed to create FileManager"));
							return;
						}

						_voconRecognizer = VoconRecognizer.createVoconRecognizer(_fileManager);
						_voconRecognizer.setCtxParams(RECOGNITION_CTX_PARAMS);
						if (language == null) {
							NuanceLog.i("init language == null,use default");
							mLanguage = NuanceLanguage.ENG_US;
						} else {
							mLanguage = language;
						}
						NuanceLog.i("init NuanceLanguage =  "+mLanguage);
						_voconRecognizer.initialize(new VoconConfig(mLanguage.getAcmodFileName(), mLanguage.getClcFileName()),
								VOCON_ENGINE_STATE_PREFIX,
								(voconRecognizer, available) -> {
									// _context is assigned only on success. Every method guarded
									// by checkInitialized keeps throwing after a failed
									// initialization.
									if (available) {
										_context = context;
										subscriber.onSuccess(null);
									}
									else {
										NuanceLog.e("VoconRecognizer failed to initialize.");
										subscriber.onError(new RuntimeException("VoconRecognizer failed to initialize."));
									}
								});
					}).toObservable();
				})
				.flatMap(v -> loadGrammar())
				.subscribeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Update the contacts
	 * @param names The contact names to add
	 * @return An observable which returns when the contacts are updated
	 */
	public Observable<?> updateContacts(Word[] names) {
		Validate.notNull(names);
		return Observable.defer(() -> {
			checkInitialized();
			// The existing grammar is cleared and its state saved, and the state files are then
			// deleted, before the contact list is rebuilt. The following loadGrammar therefore
			// compiles from the new lists.
			return cleanGrammar();
		})
				.flatMap(v -> {
					if (_contactManager != null) {
						_contactManager.release();
					}

					// The contact list is replaced and then force-refreshed, so the new names are
					// written before the grammar is built from it.
					_contactManager = new SimpleContentManager("contact.lst", _fileManager, true, false, _context, names);
					_contactManager.forceRefresh();

					return loadGrammar();
				})
				.subscribeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Update the subcontacts
	 *
	 * @param names The contact names to add
	 * @return An observable which returns when the contacts are updated
	 */
	public Observable<?> updateSubContacts(Word[] names) {
		Validate.notNull(names);
		// Unlike updateContacts, this path does not check initialization or clear the grammar
		// first. loadSubGrammar then throws if init has not completed.
		return Observable.defer(() -> {
			if (_subcontactManager != null) {
				_subcontactManager.release();
			}
			_subcontactManager = new SimpleContentManager("sub_contact.lst", _fileManager, true, false, _context, names);
			_subcontactManager.forceRefresh();
			// This replaces _grammar with one holding only the "sub_contact" slot.
			// getVoconContextsByScenario afterwards reads the contexts of that grammar.
			return loadSubGrammar();
		}).subscribeOn(AndroidSchedulers.mainThread());
	}

	public Observable<?> updateRecentPois(Word[] pois) {
		Validate.notNull(pois);

		return Observable.defer(() -> {
			checkInitialized();
			return cleanGrammar();
		})
				.flatMap(v -> {
					if (_recentPoiContentManager != null) {
						_recentPoiContentManager.release();
					}

					_recentPoiContentManager = new SimpleContentManager("recent_poi.lst", _fileManager, true, false, _context, pois);
					_recentPoiContentManager.forceRefresh();
					return loadGrammar();
				})
				.subscribeOn(AndroidSchedulers.mainThread());
	}
	public static long resultTime;
	public static long startTime;
	/**
	 * These timestamps are static, so they are shared by every engine and every recognition.
	 * sendTime is never assigned in this class.
	 */
	public static long sendTime;
	public static long stopTime;
	/**
	 * Start the recogntiion.
	 * @param audioSource The audio source to listen too
	 * @param contexts The starting Vocon contexts
	 * @param sessionContext The current recognition session
	 */
	public Observable<Pair<VoconResult,Integer>> startRecognitioin(AudioSource<AudioChunk> audioSource, List<VoconContext> contexts,
																	   RecognitionSessionContext sessionContext) {
		Validate.notNull(audioSource);
		Validate.notNull(contexts);

		return Single.<Pair<VoconResult, Integer>>create((subscriber) -> {

			// The callback is always built with isOnline false, so the online mapping of end code
			// 4 to 0 in onResult is never taken from this path.
			RecognitionCallback callback = new RecognitionCallback(sessionContext, _voconRecognizer, subscriber, contexts.size(), false);
			int mode = NuanceManager.getInstance().getMode();
			if (mode == 0) {
				// This writes into the shared static map, so the TSILENCE value chosen here
				// persists for every later recognition until the next call overwrites it. Mode 0
				// selects TSILENCE (1000) and any other mode selects TSILENCE_SECOND (1500).
				RECOGNITION_FX_PARAMS.put(ParamSpecs.Fx.TSILENCE, TSILENCE);
			} else {
				RECOGNITION_FX_PARAMS.put(ParamSpecs.Fx.TSILENCE, TSILENCE_SECOND);
			}
			NuanceLog.i("TSILENCE=="+RECOGNITION_FX_PARAMS.get(ParamSpecs.Fx.TSILENCE));
			NuanceLog.i("Ctx.TSILENCE_FX"+RECOGNITION_CTX_PARAMS.get(ParamSpecs.Ctx.TSILENCE_FX));
			NuanceLog.i("Ctx.TSILENCE" + RECOGNITION_CTX_PARAMS.get(ParamSpecs.Ctx.TSILENCE));
			_voconRecognizer.setFxParams(RECOGNITION_FX_PARAMS);
			_voconRecognizer.startRecognition(audioSource, contexts,
					callback,
					callback,
					callback
			);
		}).toObservable().subscribeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Start wakeup recognition.  Startup errors are returned via onError(), while recognition results
	 * are returned through the ResultListener.
	 * @param audioSource The audio source to listen too
	 *
	 * @return Returns error associated with the callback
	 */
	public Observable<Pair<VoconResult,Integer>> startWakeup(final AudioSource<AudioChunk> audioSource,
															   final VoconRecognizer.ResultListener resultListener) {
		Validate.notNull(audioSource);
		return Single.<Pair<VoconResult, Integer>>create((subscriber) -> {

			NuanceLog.i("PENALTY = " + PENALTY);
			NuanceLog.i("PAUSE_DURATIONMS = " + PAUSE_DURATIONMS);
			_voconRecognizer.startWakeupMode(audioSource, WAKEUP_FX_PARAMS,
					mWakeupList, PENALTY, PAUSE_DURATIONMS, resultListener);
		}).toObservable().subscribeOn(AndroidSchedulers.mainThread());
	}

	public void checkWakeupPhrases() {
		NuanceLog.e("phraseInfo =\nint INVALID = -1;\nint GOOD = 0;\nint WEAK = 1;\nint BAD = 2;");
		_voconRecognizer.checkWakeupPhrases(mWakeupList, new VoconRecognizer.WakeupCheckListener() {
			@Override
			public void onComplete(WakeupCheckResult wakeupCheckResult) {
				for (WakeupCheckResult.PhraseInfo phraseInfo : wakeupCheckResult.getPhrasesInfo()) {
					NuanceLog.e("phraseInfo :" + phraseInfo.getPhrase() + ",Quality:" + phraseInfo.getQuality());
				}
			}

			@Override
			public void onError(VoconError voconError) {
				NuanceLog.e("phraseInfo onError");
			}
		});

	}

	public Observable<?> cancelRecognition() {
		return Observable.defer(() -> {
			checkInitialized();
			_voconRecognizer.cancelRecognition();
			return Observable.just(null);
		})
				.subscribeOn(AndroidSchedulers.mainThread());
	}

	public void stopListening() {
		_voconRecognizer.stopListening();
	}

	/**
	 * Release the Vocon recognition engine
	 */
	public void release() {
		NuanceLog.i("LocalVocon release");
		if (_voconRecognizer != null) {
			_voconRecognizer.release();
		}
		_voconRecognizer = null;
		_context = null;
		_fileManager = null;
		if (_contactManager != null) {
			_contactManager.release();
		}
		_contactManager = null;
		if (_recentPoiContentManager != null) {
			_recentPoiContentManager.release();
		}
		_recentPoiContentManager = null;
		_grammar = null;
		_voconPoiContexts = null;
	}

	public List<VoconContext> getVoconContextsByScenario(boolean isOnline, int scenario) {
		checkInitialized();
		return VoconContextsFactory.buildVoconContexts(_grammar.getContexts(), isOnline, scenario, _voconPoiContexts);
	}

	private Observable<?> cleanGrammar() {
		return Single.create((SingleSubscriber<? super Object> observer) -> {
			_voconRecognizer.clearGrammar(new VoconRecognizer.RebuildListener() {
				@Override
				public void onComplete(Grammar grammar, List<SkippedWord> skippedWordList) {
					// The state is saved after clearing, and the saved files are then deleted.
					// Success is reported only if the save succeeded.
					_voconRecognizer.saveState((voconRecognizer, success) -> {
						if (success) {
							cleanVoconState(_context);
							observer.onSuccess(null);
						}
						else {
							observer.onError(new RuntimeException("Failed to save grammar state"));
						}
					});
				}

				@Override
				public void onError(VoconError error) {
					String msg = "Clear grammar failed: " + error.getReason();
					NuanceLog.e(msg);
					observer.onError(new RuntimeException(msg));
				}
			});
		}).toObservable();
	}

	/**
	 * Delete the Vocon state files
	 */
	private void cleanVoconState(Context context) {
		NuanceLog.i("cleanVoconState");
		File dir = new File(context.getFilesDir(), VOCON_ENGINE_DATA_DIR_NAME);
		File[] stateFiles = dir.listFiles();
		if (stateFiles != null) {
			for (File f : stateFiles) {
				if (f.getName().startsWith(VOCON_ENGINE_STATE_PREFIX)) {
					if (!f.delete()) {
						NuanceLog.e("failed to delete engine state " + f.getPath());
					} else {
						NuanceLog.i("delete engine state success:"+ f.getPath());
					}
				}
			}
		}
	}

	private Observable<?> loadGrammar() {
		return Single.create((SingleSubscriber<? super Object> observer) -> {
			checkInitialized();
			NuanceLog.i("loadGrammar start.");
			// When no contacts were ever supplied, an empty contact list manager is created so
			// that the "contact" slot still has a word list.
			if (_contactManager == null) {
				_contactManager = new SimpleContentManager("contact.lst", _fileManager, false, false, _context);
			}
			Map<String, ContentManager> contentManagers = new HashMap<>(2);
			contentManagers.put("contact", _contactManager);

			ArrayList<String> slots = new ArrayList<>();
			slots.add("contact");
			_grammar = createVoconGrammar(_context, mLanguage.getGrammarLanguage(), _fileManager, contentManagers, slots);

			loadStart = System.currentTimeMillis();
			NuanceLog.e("loadStateAndGrammar");
			_voconRecognizer.loadStateAndGrammar( _grammar,
					new VoconRecognizer.RebuildListener() {
						@Override
						public void onComplete(Grammar grammar, List<SkippedWord> skippedWordList) {
							NuanceLog.i("VoconRecognizer rebuild complete!:"+(System.currentTimeMillis()-loadStart));
							observer.onSuccess(null);
						}

						@Override
						public void onError(VoconError voconError) {
							String msg = "VoconRecognizer rebuild error:" + voconError.getReason();
							NuanceLog.d(msg);
							observer.onError(new RuntimeException(msg));
						}
					});

		}).toObservable();
	}

	private Observable<?> loadSubGrammar() {
		return Single.create((SingleSubscriber<? super Object> observer) -> {
			checkInitialized();
			NuanceLog.i("loadGrammar start.");
			if (_subcontactManager == null) {
				_subcontactManager = new SimpleContentManager("sub_contact.lst", _fileManager, false, false, _context);
			}
			Map<String, ContentManager> contentManagers = new HashMap<>(1);
			/** 加载子命令的联系人数据 **/
			contentManagers.put("sub_contact", _subcontactManager);

			ArrayList<String> slots = new ArrayList<>();
			slots.add("sub_contact");
			_grammar = createVoconGrammar(_context, mLanguage.getGrammarLanguage(), _fileManager, contentManagers, slots);
			loadStart = System.currentTimeMillis();
			NuanceLog.e("loadStateAndGrammar");
			_voconRecognizer.loadStateAndGrammar( _grammar,
					new VoconRecognizer.RebuildListener() {
						@Override
						public void onComplete(Grammar grammar, List<SkippedWord> skippedWordList) {
							NuanceLog.i("VoconRecognizer rebuild complete!:"+(System.currentTimeMillis()-loadStart));
							observer.onSuccess(null);
						}

						@Override
						public void onError(VoconError voconError) {
							String msg = "VoconRecognizer rebuild error:" + voconError.getReason();
							NuanceLog.d(msg);
							observer.onError(new RuntimeException(msg));
						}
					});
		}).toObservable();
	}

	/** Builds the grammar for the given language from the grammar depot, keeping only the given dynamic slots */
	private Grammar createVoconGrammar(Context context,
	                                    String language,
										FileManager fileManager,
										Map<String, ContentManager> contentManagers,
										List<String> slots) {
		try {
			// The depot is read from the app assets. If several entries match the language, the
			// last one wins. An unknown language raises a JSONException, which is rethrown as a
			// RuntimeException.
			JSONArray grammars = JSONUtils.readFromStream(context.getAssets().open(GRAMMAR_DEPOT_FILE)).getJSONArray("grammars");
			JSONObject voconGrammar = null;
			for (int indxGrammar = 0; indxGrammar < grammars.length(); indxGrammar++) {
				JSONObject grammar = grammars.getJSONObject(indxGrammar);
				//读取不同语言的grammar
				if (language.equals(grammar.getString("language"))) {
					voconGrammar = grammar.getJSONObject("vocon_grammar");
				}
			}
			if (voconGrammar == null) {
				throw new JSONException("don't have the language grammar");
			}
			JSONArray voconContextJSON = voconGrammar.getJSONArray("contexts");
			List<VoconContext> voconContexts = new ArrayList<>(voconContextJSON.length());
			for (int indxContext = 0; indxContext < voconContextJSON.length(); indxContext++) {
				voconContexts.add(VoconContext.createFromJSON(voconContextJSON.getJSONObject(indxContext)));
			}

			JSONArray dynamicSlotJSON = voconGrammar.getJSONArray("dynmslot");
			List<DynamicSlot> dynamicSlots = new ArrayList<>(dynamicSlotJSON.length());
			for (int indxSlot = 0; indxSlot < dynamicSlotJSON.length(); indxSlot++) {
				DynamicSlot dynamicSlot = DynamicSlot.createFromJSON(dynamicSlotJSON.getJSONObject(indxSlot));
				// Dynamic slots whose id is not in slots are dropped, so each grammar holds only
				// the slots requested by its caller.
				if (slots.contains(dynamicSlot.getId())) {
					dynamicSlots.add(dynamicSlot);
				}
			}

			Grammar grammar = Grammar.createGrammar(voconContexts, dynamicSlots);

			if (grammar == null) {
				throw new JSONException(new StringBuilder("Error is DynamicSlot or VoconContext list.  Unable to create grammar.").toString());
			}

			for (Map.Entry<String, ContentManager> entry : contentManagers.entrySet()) {
				// Each content manager is attached under its map key, and its cache file is named
				// after that key, for example "contact.cache".
				grammar.attachWordList(entry.getValue().createWordList(fileManager, entry.getKey() + ".cache", true), entry.getKey());
			}
			return grammar;
		}
		catch (IOException ex) {
			throw new RuntimeException(ex);
		}
		catch (JSONException ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * This is the only guard against use before init. Methods without it, such as stopListening,
	 * fail with a NullPointerException instead of this message.
	 */
	private void checkInitialized() {
		if (this._context == null) {
			throw new RuntimeException("Local vocon engine not initialized");
		}
	}

	private static Map<VoconParam, Integer> createRecognitionFxParams() {
		Map<VoconParam, Integer> params = new HashMap<>();
		// 语音识别的检测超时, 从录音开始到语音开始.6,s 没有识别到语音，直接结束录音
		params.put(ParamSpecs.Fx.TIMEOUT_SPEECH, TIMEOUT_SPEECH);

		//静默检测阈值
		params.put(ParamSpecs.Fx.TSILENCE, TSILENCE);

		params.put(ParamSpecs.Fx.TIMEOUT_LSILENCE, TIMEOUT_LSILENCE);
		//识别引擎启动使能
		params.put(ParamSpecs.Fx.START_ENABLE, 1);
		//最小语音时长
		params.put(ParamSpecs.Fx.MINSPEECH, 60);
		//外部帧间隔长
		params.put(ParamSpecs.Fx.EVENT_TIMER, 100);
		params.put(ParamSpecs.Fx.KNOWN_SPEAKER_CHANGES, 0);
		//打开远场/漫谈
		params.put(ParamSpecs.Fx.FARTALK, 1);
		//说话人自适应
		params.put(ParamSpecs.Fx.SPEAKER_ADAPTATION, 0);
		//获取pcm音频
		params.put(ParamSpecs.Fx.ENABLEFETCHPCMAUDIO, 0);

		NuanceLog.i("TSILENCE = "+TSILENCE);
		NuanceLog.i("TSILENCE_SECOND = "+TSILENCE_SECOND);

		NuanceLog.i("SPEAKER_ADAPTATION = AUTOMATIC");

		NuanceLog.i("TIMEOUT_SPEECH = " + TIMEOUT_SPEECH);
		NuanceLog.i("ABSOLUTE_THRESHOLD = " + ABSOLUTE_THRESHOLD);
		NuanceLog.i("TIMEOUT_LSILENCE = " + TIMEOUT_LSILENCE);

		params.put(ParamSpecs.Fx.ABSOLUTE_THRESHOLD, ABSOLUTE_THRESHOLD);

		return params;
	}

	private static Map<VoconParam, Integer> createRecognitionCTXParams() {
		Map<VoconParam, Integer> params = new HashMap<>();

		params.put(ParamSpecs.Ctx.ACCURACY, ACCURACY);
		params.put(ParamSpecs.Ctx.MAXNBEST_SECONDPASS, MAXNBEST_SECONDPASS);

		NuanceLog.i("ACCURACY = "+ACCURACY);
		NuanceLog.i("MAXNBEST_SECONDPASS = "+MAXNBEST_SECONDPASS);

		return params;
	}

	private static Map<VoconParam, Integer> createWakeupFxParams() {
		Map<VoconParam, Integer> params = new HashMap<>();
		//识别引擎启动使能
		params.put(ParamSpecs.Fx.START_ENABLE, 1);
		//最小语音时长
		params.put(ParamSpecs.Fx.MINSPEECH, 150);
		//语音识别的检测超时
		params.put(ParamSpecs.Fx.TIMEOUT_LSILENCE, 0);
		// In wake-up mode TIMEOUT_LSILENCE is 0, and speech must begin within 3000 ms.
		params.put(ParamSpecs.Fx.TIMEOUT_SPEECH, 3000);
		//外部帧间隔长
		params.put(ParamSpecs.Fx.EVENT_TIMER, 100);
		params.put(ParamSpecs.Fx.KNOWN_SPEAKER_CHANGES, 0);
		//打开远场/漫谈
		params.put(ParamSpecs.Fx.FARTALK, 1);
		//说话人自适应
		params.put(ParamSpecs.Fx.SPEAKER_ADAPTATION, 3);
		return params;
	}

	private static int calcIntentConfidence(VoconResult voconResult) {
		try {
			if (voconResult.getChoiceList().length() <= 0) {
				return 0;
			}

			JSONArray _items = voconResult.getChoiceList().getJSONObject(0).getJSONArray("_items");
			int itemsCount = _items.length();
			// With one or two items the first item's confidence is used directly, and no name
			// comparison is done.
			if (itemsCount == 1 || itemsCount == 2) {
				return _items.getJSONObject(0).getInt("_conf");
			}
			String lastTagName = null;
			for (int indx = _items.length() - 1; indx >= 0; indx--) {
				if (lastTagName == null) {
					lastTagName = _items.getJSONObject(indx).getString("_name");
				}
				else if (!StringUtils.equals(lastTagName, _items.getJSONObject(indx).getString("_name"))) {
					int conf = 0;
					for (int indxConf = 0; indxConf <= indx; indxConf++) {
						conf += _items.getJSONObject(indxConf).getInt("_conf");
					}
					// This averages _conf over items 0 through indx, where indx is the first
					// position, scanning from the end, whose _name differs from the last item's
					// name. For example, with confs [4000, 5000, 3000] and names [a, b, b], indx
					// is 0 and the result is 4000. With names [a, a, b], indx is 1 and the result
					// is (4000+5000)/2 = 4500, using integer division.
					return conf / (indx + 1);
				}
			}
			// This is reached only when every item shares the same _name. In that case only the
			// first item's confidence counts.
			return _items.getJSONObject(0).getInt("_conf");
		} catch (Throwable e) {
			ErrorUtil.DefaultErrorHandler(e);
		}
		return 0;
	}

	private static ConfidenceData confidenceData;
	/**
	 * addContext and addOther both use the static confidenceData, which is created in onResult.
	 * Calling either of them before the first result throws a NullPointerException.
	 */
	public static void addContext(String context){
		confidenceData.setContext(confidenceData.getContext()+","+context);
	}

	public static void addOther(String other){
		String oldOther = confidenceData.getOther();
		// A separating comma is added only once the existing text contains a colon. Otherwise the
		// new text is appended directly. When the old value is null, the string "null" is
		// prepended.
		if(TextUtils.isEmpty(oldOther) || !oldOther.contains(":")){
			confidenceData.setOther(oldOther+other);
		}else{
			confidenceData.setOther(oldOther+","+other);
		}
	}

	private static List<ConfidenceData.ConfidencesignalBean> getConfList(VoconResult mResult){
		List<ConfidenceData.ConfidencesignalBean> confList = new ArrayList<>();
		if(mResult == null){
			return confList;
		}
		try {
			JSONArray _items = mResult.getChoiceList().getJSONObject(0).getJSONArray("_items");
			for (int indx = 0; indx < _items.length(); indx++) {
				String _name = _items.getJSONObject(indx).getString("_name");
				// The grammar-name prefixes are stripped so that the reported tag names are short.
				// Only names that start with one of these exact prefixes are changed.
				String tag = "GRAMMAR_MAIN_SCENARIO_ENG-USA#";
				if (_name != null && _name.startsWith(tag)) {
					_name = _name.replace(tag, "");
				}
				String imprecisionTag = "GRAMMAR_CALL_SCENARIO_ENG-USA#";
				if (_name != null && _name.startsWith(imprecisionTag)) {
					_name = _name.replace(imprecisionTag, "");
				}
				confList.add(new ConfidenceData.ConfidencesignalBean(_items.getJSONObject(indx).getInt("_conf"), _name));
			}
		}catch (Exception ex){}
		return confList;
	}

	public static void notifyOnConfidenceData(){
		for (OnConfidenceListener l : onConfidenceListenerList){
			l.onConfidence(confidenceData);
		}
	}
	private static List<OnConfidenceListener> onConfidenceListenerList = new ArrayList<>();

	public interface OnConfidenceListener{
		void onConfidence(ConfidenceData confidenceData);
	}

	public static void addOnConfidenceListener(OnConfidenceListener onConfidenceListener){
		onConfidenceListenerList.add(onConfidenceListener);
	}

	public static void removeOnConfidenceListener(OnConfidenceListener onConfidenceListener){
		onConfidenceListenerList.remove(onConfidenceListener);
	}

	private static class RecognitionCallback implements
			SpeechDetectionListener,
			VoconRecognizer.SignalListener,
			VoconRecognizer.ResultListener {
		private final AtomicBoolean endOfSpeechListenerCalled = new AtomicBoolean(false);
		private final VoconRecognizer voconRecognizer;
		private final SingleSubscriber<? super Pair<VoconResult, Integer>> observer;
		private final int voconContextCount;
		private final boolean isOnline;
		private boolean startSpeech = false;
		private int voconResultCallbackCount = 0;
		private VoconResult finalVoconResult;
		private int finalVocconIntentConfidence;
		private RecognitionSessionContext recognitionSessionContext;
		private boolean isCallbackedFlag;

		RecognitionCallback(RecognitionSessionContext sessionContext,
							VoconRecognizer voconRecognizer,
							SingleSubscriber<? super Pair<VoconResult, Integer>> observer,
							int voconContextCount,
							boolean isOnline) {
			this.voconRecognizer = voconRecognizer;
			this.observer = observer;
			this.voconContextCount = voconContextCount;
			this.isOnline = isOnline;
			this.recognitionSessionContext = sessionContext;
		}

		@Override
		public void onStartOfSpeech() {
			// This flag is reset at each speech start, so the session callbacks fire once per
			// utterance rather than once per result.
			isCallbackedFlag = false;
			NuanceLog.i("onStartOfSpeech");
			startSpeech = true;

			//记录语音开始时间
			startTime = System.currentTimeMillis();
		}

		@Override
		public void onEndOfSpeech() {
			NuanceLog.i("onEndOfSpeech");

			stopTime = System.currentTimeMillis();
			endOfSpeechListenerCalled.set(true);

			// Listening is stopped as soon as the end of speech is detected, and results arrive
			// afterwards through onResult.
			voconRecognizer.stopListening();
		}

		@Override
		public void onUpdate(float strength) {
			NuanceLog.d("Voice signal strength: " + Float.toString(strength));
		}

		@Override
		public void onWarning(VoconWarning warning) {
			NuanceLog.e("Voice signal warning: " + warning.getReason());
		}

		@Override
		public void onResult(VoconResult result) {
			//记录结果返回时间
			resultTime = System.currentTimeMillis();
			// A fresh ConfidenceData replaces the static instance on every result. Listeners
			// notified later see only the most recent result.
			confidenceData = new ConfidenceData();
			List<ConfidenceData.ConfidencesignalBean> confidencesignal = new ArrayList<>();
			confidenceData.setConfidencesignal(confidencesignal);
			confidenceData.setExec_time(DateFormat.format("yyyy-MM-dd HH:mm:ss", sendTime)+"");
			confidenceData.setUnix_time(LocalVoconEngine.sendTime);
			// Duration and elapsed are measured from the static sendTime and stopTime. If these
			// were not set for this utterance, they fall back to values from earlier runs or 0.
			confidenceData.setDuration(stopTime - sendTime);
			confidenceData.setElapsed(LocalVoconEngine.resultTime - stopTime);
			NuanceLog.e("Speech time = "+(resultTime - startTime));
			String other = String.format("[ac=%d;se=%d;ab=%d;tl=%d;dif=%d] ",
					ACCURACY,MAXNBEST_SECONDPASS,ABSOLUTE_THRESHOLD,TIMEOUT_LSILENCE, 500);
			confidenceData.setOther(other);

			// The end-recording, start-processing and end-processing events fire only once, even
			// when several contexts each deliver a result.
			if (!isCallbackedFlag) {
				isCallbackedFlag = true;
				recognitionSessionContext.onEndRecording();
				recognitionSessionContext.onStartProcessing();
				recognitionSessionContext.onEndProcessing();
			}

			NuanceLog.d("Vocon result received");
			try {
				NuanceLog.dCheck("VoconResult: " + result.getRawResult().toString());
			} catch (Throwable e) {
				NuanceLog.e("failed to log vocon result");
			}
			voconResultCallbackCount++;
			//这里处理result的最高分数
			int cherenceValue = 0;
			if (result != null) {
				NuanceLog.d("isSpeech:" + result.isSpeech());
				NuanceLog.d("isOutOfGrammar:" + result.isOutOfGrammar());
				cherenceValue = result.getConfidence();
				NuanceLog.d("result = " + result + ":" + result.getConfidence());
				confidenceData.setContext(result.toString());
				confidenceData.setConfidence(result.getConfidence());
				confidencesignal.addAll(getConfList(result));
			}

			// The best result is kept by highest confidence. Ties keep the earlier result, because
			// the comparison is strict. A null result scores 0, so it is replaced by any later
			// result whose confidence is above 0.
			if (this.finalVoconResult == null) {
				this.finalVoconResult = result;
				this.finalVocconIntentConfidence = cherenceValue;
			} else if (this.finalVocconIntentConfidence < cherenceValue) {
				this.finalVoconResult = result;
				this.finalVocconIntentConfidence = cherenceValue;
			}

			// The Single completes only after one result per context passed to startRecognitioin.
			// For example, with 3 contexts, the first two onResult calls just record the best
			// candidate and return. If the recognizer delivers fewer results than contexts, the
			// subscriber never completes.
			if (voconResultCallbackCount < voconContextCount) {
				return;
			}

			// The interceptor may replace the chosen result or return null. A null return is
			// reported as no match.
			this.finalVoconResult = RecognitionInterceptorManager.intercept(this.finalVoconResult);
			// Null here covers both "no result was ever delivered" and "the interceptor dropped
			// the result". The end code is 3 when no speech start was seen and 4 when speech was
			// heard. In online mode 4 becomes 0, so online callers cannot tell "heard but
			// unmatched" apart from success except by the null result.
			if (this.finalVoconResult == null) {
				// 3: no match, 4: speech heard but not matched; online the latter is reported as 0
				int end = 3;
				if (this.startSpeech) {
					end = 4;
				}
				if (end == 4 && isOnline) {
					end = 0;
				}
				observer.onSuccess(Pair.of(null, end));
				return;
			}
			observer.onSuccess(Pair.<VoconResult, Integer>of(finalVoconResult, 0));
		}

		@Override
		public void onError(VoconError error) {
			// An error fails the Single immediately, even if some per-context results were already
			// counted.
			if (!isCallbackedFlag) {
				isCallbackedFlag = true;
				recognitionSessionContext.onEndRecording();
				recognitionSessionContext.onStartProcessing();
				recognitionSessionContext.onEndProcessing();
			}

			String msg = "Vocon error received: " + error.getReason();
			NuanceLog.e("onError " + msg);
			observer.onError(new RuntimeException(msg));
		}
	}
}
