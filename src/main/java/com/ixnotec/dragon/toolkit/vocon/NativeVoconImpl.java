package com.ixnotec.dragon.toolkit.vocon;

import com.ixnotec.dragon.toolkit.audio.AbstractAudioChunk;
import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.file.FileManager;
import com.ixnotec.dragon.toolkit.util.JSONUtils;
import com.ixnotec.dragon.toolkit.util.Logger;
import com.ixnotec.dragon.toolkit.util.internal.NativeUtils;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Allow you to directly make calls to all of the Vocon native calls from Java. Java Applications should not use this
 * class directly.
 * 
 */
class NativeVoconImpl implements NativeVocon{

    private long handle;
    private RecognitionListener listener;
    private FileManager fileManager;
    private final HashMap<String, Long> wordClassHandles;
    private final HashMap<String, Long> resourceHandles;
    private final HashMap<String, Long> fuzzyTableHandles;
    private final HashMap<String, Long> wordContextHandles;

    /**
     * Becomes false when neither native library could be loaded. Any native method called after
     * that throws UnsatisfiedLinkError.
     */
    static boolean nativeLoaded = true;

    static{
        final boolean isARMv7 = NativeUtils.isArmV7();
        final boolean isNeonEnabled = NativeUtils.isNeonSupported();
        NativeUtils.isX86();

        try{
            // The NEON build is chosen only when the CPU is ARMv7 and reports NEON. Every other
            // case uses the generic library.
            if (isARMv7 && isNeonEnabled) {
                System.loadLibrary("dmt_vocon_neon");
            } else {
                System.loadLibrary("dmt_vocon");
            }
        } catch (UnsatisfiedLinkError e) {
            Logger.error(NativeVoconImpl.class, "Failed to load native library.", e);
            NativeVoconImpl.nativeLoaded = false;
        }
    }
    
    public NativeVoconImpl(FileManager fileManager) {
    	this.fileManager=fileManager;
    	wordClassHandles = new HashMap<String, Long>();
    	resourceHandles = new HashMap<String, Long>();
    	fuzzyTableHandles = new HashMap<String, Long>();
    	wordContextHandles = new HashMap<String, Long>();
    }

    @Override
    public final boolean listAcousticModels(List<VoconStringIntPair> result) {
        // Six captured groups, then any suffix before ".dat". Only names that match in full are
        // listed.
        Pattern pattern=Pattern.compile("acmod(\\d+)_(\\d+)_([a-z]{3})_([a-z]+)_([a-z]+)_f(\\d+)(.*)\\.dat");
        String[] files = fileManager.findFiles(pattern);
        
        if (files!=null) {
	        for (String file: files) {
	        	Matcher matcher = pattern.matcher(file);
				if (matcher.matches()){
					String domain = VoconLanguages.getDomain(matcher);
					String trainId = VoconLanguages.getVariant(matcher);
					
					// Files whose domain or variant cannot be resolved are skipped rather than
					// failing the whole listing.
					if((domain!=null) && (trainId!=null)){
						result.add(new VoconStringIntPair(domain, Integer.parseInt(trainId)));
					}
				}
			}
        }
        // Always true, even when no files or no matches are found. Callers learn about empty
        // results only from the list.
        return true;
    }

    @Override
    public final boolean listClcModels(List<VoconStringPair> result) {
        // Three captured groups: a three-letter code, an alphanumeric code, then any suffix before
        // ".dat".
        Pattern pattern=Pattern.compile("clc_([a-z]{3})_([a-z0-9]+)(.*)\\.dat");
        String[] files = fileManager.findFiles(pattern);
        
        if (files!=null) {
	        for (String file: files) {
	        	Matcher matcher = pattern.matcher(file);
				if (matcher.matches()){
					String language = VoconLanguages.getEntryName(matcher);					
					String variant = VoconLanguages.getEntryExtra(matcher);
					
					if((language!=null) && (variant!=null)){
						result.add(new VoconStringPair(language, variant));
					}
				}
			}
        }
        return true;
    }

    @Override
    public final boolean loadWordList(final String language, String acModel) {
        // Destroys any existing native instance and releases its loaded resources before a new one
        // is created. On the first call the handle is still 0, so this only logs a warning.
        initialize();

        // The native engine drives audio through this adapter. Every callback reads the listener
        // field at call time, so a listener installed later by a start call receives the events.
        InputDeviceListener audioListener = new InputDeviceListener() {
            @Override
            public void onStartAudio() {
                if (listener != null) {
                    listener.onStartAudioPull();
                }
            }

            @Override
            public void onStopAudio() {
                if (listener != null) {
                    listener.onStopAudioPull();
                }
            }

            @Override
            public void onProcessedAudio(final int audioLevel) {
                if (listener != null) {
                    listener.onSignalUpdate(audioLevel);
                }
            }

            @Override
            public void onAbnormalAudio(int warningLevel) {
                if (listener != null) {
                    listener.onSignalWarning(warningLevel);
                }
            }

            @Override
            public boolean onHasAudio() {
                if (listener != null) {
                    return listener.onHasAudioChunk();
                } else {
                    return false;
                }
            }

            @Override
            public int onGetAudio(short[] writeTarget) {
                if (listener != null) {
                    // A chunk is requested no larger than the native buffer. If a chunk were still
                    // longer, arraycopy would throw IndexOutOfBoundsException.
                    final AbstractAudioChunk chunk = listener.onGetAudioChunk(writeTarget.length);
                    if (chunk != null) {
                        final short[] shorts = chunk.audioShorts;
                        final int chunkSize = shorts.length;
                        System.arraycopy(shorts, 0, writeTarget, 0, chunkSize);
                        // The number of samples copied. 0 tells the engine that no audio was
                        // available.
                        return chunkSize;
                    } else {
                        return 0;
                    }
                } else {
                    return 0;
                }
            }

            @Override
            public void onCanceled() {
                if (listener != null) {
                    listener.onCanceled();
                }
            }

            @Override
            public void onStartOfSpeech() {
                if (listener != null) {
                    listener.onStartOfSpeech();
                }
            }

            @Override
            public void onEndOfSpeech() {
                if (listener != null) {
                    listener.onEndOfSpeech();
                }
            }

            @Override
            public void onRecognitionResult(final String result) {
                if (listener != null) {
                    listener.onRecognitionResult(result);
                }
            }
        };
        
        // This check runs after initialize(), so a null argument still leaves any previous
        // instance destroyed and the handle at 0.
        if ((language==null) || (acModel==null)) {
            return false;
        }
        
        long[] vocon=new long[1];
        int status = voconCreate(vocon , fileManager, language, acModel, audioListener);
        // Both a success status and a non-zero handle are required before the handle is accepted.
        if ((status!=Status.OK) || (vocon[0]==0)) {
            Logger.error(this, "Unable to create native Vocon (error status = " + status + ").");
            return false;
        }
        handle=vocon[0];

        return true;
    }

    /**
     * Out parameter: vocon[0] receives the native handle.
     */
    private native int voconCreate(long[] vocon, FileManager files,
            String language, String variant, InputDeviceListener audioListener);

    @Override
    public final void initialize() {
        if (handle==0) {
            Logger.warn(this, "Error destroy Vocon: native Vocon does not exist!");
            return;
        }

        // Resources must be released while the native instance still exists, so this loop has to
        // run before voconDestroy.
        for (Entry<String, Long> resource : resourceHandles.entrySet()) {
        	voconReleaseResource(handle, ((Long)resource.getValue()).longValue());
        }
        resourceHandles.clear();

        voconDestroy(handle);
        // Reset to 0 so every other method sees "no instance" and returns early.
        handle=0;
    }

    private native void voconDestroy(long vocon);

    @Override
    public final boolean startRecognitionInContexts(Map<VoconParam, Integer> vparams, VoconContext activeContext, List<VoconContext> contexts, AudioType audioType, boolean useEar,
            RecognitionListener newListener) {
        if (handle == 0) {
            Logger.error(this, "Error starting vocon recognition: native Vocon does not exist.");
            return false;
        }
        
        if ((contexts==null) || (contexts.isEmpty())) {
            Logger.error(this, "Error starting vocon recognition: no recognition context available.");
            return false;
        }
        
        // The handles keep the same order as contexts. A single context without a native handle
        // aborts the start before any parameter is applied.
        long[] handles=new long[contexts.size()];
        for (int i=0; i<contexts.size(); i++) {
        	Long hdl=contexts.get(i).getHandle();
        	if (hdl==null) {
	            Logger.error(this, "Error starting vocon recognition: context does not exist.");
	            return false;
        	}
        	handles[i]=hdl.longValue();	        	
        }

        
        // Only scope-0 parameters are applied here. Parameters of other scopes in the same map are
        // silently ignored. The first failure stops the start, and parameters already set stay
        // set.
        if ((vparams!=null) && (vparams.size()>0)) {
			for (Entry<VoconParam, Integer> vparam: vparams.entrySet()) {
				VoconParam param=vparam.getKey();
				Integer value=vparams.get(param);
				// scope 0: engine parameter
				if ((param.scope.intValue()==0) && (voconSetFxParam(handle, param.id, value, param.name)!=0)) {
		            Logger.error(this, "Error starting vocon recognition: unable to set parameter ("+Integer.toHexString(param.id)+", "+value+") ");
		            return false;
				}			
			}
        }
        
        // 0 is passed when there is no active context.
        long ruleHandle = 0;
        if (activeContext!=null) {
        	ruleHandle=activeContext.getHandle();
        }
        // The listener is installed before the native start, so callbacks fired during startup
        // reach it.
        listener=newListener;
        // audioType must not be null; its frequency and SSE table are read directly.
        int status =  voconStartRecognizing(handle, ruleHandle, handles, audioType.frequency, audioType.sse, useEar);
        return (status==0);
    }
    
    private native int voconStartRecognizing(long vocon, long startRule, long[] contexts, int samplingRate, byte[] SSEtable, boolean useEar);

    @Override
    public final boolean startRecognition(Map<VoconParam, Integer> vparams, AudioType audioType, boolean useEar, RecognitionListener newListener){
        if (handle == 0) {
            Logger.error(this, "Error starting vocon recognition: native Vocon does not exist.");
            return false;
        }
        
        if ((vparams!=null) && (vparams.size()>0)) {
			for (Entry<VoconParam, Integer> vparam: vparams.entrySet()) {
				VoconParam param=vparam.getKey();
				Integer value=vparams.get(param);
				// scope 0: engine parameter
				if ((param.scope.intValue()==0) && (voconSetFxParam(handle, param.id, value, param.name)!=0)) {
		            Logger.error(this, "Error starting vocon recognition: unable to set parameter ("+Integer.toHexString(param.id)+", "+value+") ");
		            return false;
				}			
			}
        }
        
        listener=newListener;
        // Starts without contexts, using only the endpointing path.
        int status = voconStartEndpointing(handle, audioType.frequency, audioType.sse, useEar);
        return (status==0);
    }
    
    private native int voconStartEndpointing(long vocon, int samplingRate, byte[] SSEtable, boolean useEar);
    
	@Override
	public final void release() {
    	// Cancelling is skipped when no native instance exists.
    	if (handle!=0) {
            voconCancelAsr(handle);
        }
    }
	
	private native void voconCancelAsr(long vocon);
	
	@Override
	public final ContextError activateContext(VoconContext context) {
        if ((context==null) || (handle==0)) {
            Logger.error(this, "Create ASR context: Invalid state.");
            return ContextError.FATAL;
        }
        
        String ctxName = context.getId();
        long ctxHandle = voconCreateAsrContext(handle, ctxName);
        if (ctxHandle==0) {
            Logger.error(this, "Create ASR context: Unable to create native context.");
            return ContextError.FATAL;
        }
        
        // The handle is stored on the context before anything is attached. This lets deleteContext
        // on any later failure find and destroy the native context.
        context.setHandle(ctxHandle);
        
        // A grammar name reported by the native side overrides the context id. That name becomes
        // the prefix for every slot and rule qualified below.
        String grammarName = voconGetGrammarName(ctxHandle);
        if (grammarName!=null) {
        	ctxName=grammarName;
        }
        context.setGrammarName(ctxName);

        boolean error=false;
        // Attach slots and words contexts
        List<String> resources = context.getSlotIds();
        if ((resources!=null) && (resources.size()>0)) {
            Iterator<String> iter=resources.iterator();
            while (iter.hasNext()) {
            	String resName = iter.next();
            	String qualifiedSlot = qualifySlotName(ctxName, resName);
            	
            	// Every slot id must already have a word class mapped in wordClassHandles. A
            	// missing one makes the unboxing throw NullPointerException.
            	if (voconAttachWordClass(ctxHandle, qualifiedSlot, wordClassHandles.get(resName).longValue())!=0) {
                    Logger.error(this, "Create ASR context: Unable to attach slot "+resName);
                    error=true;
                    break;
                }
                
            	// A compiled word context is attached under the same qualified slot name only when
            	// one exists for that slot.
            	Long resDymHandle=wordContextHandles.get(resName);
                if ((resDymHandle!=null) && (voconAttachSubContext(context.getHandle(), qualifiedSlot , resDymHandle.longValue())!=0)) {
                    Logger.error(this, "Create ASR context: Unable to attach word context to"+resName);
                    error=true;
                    break;
                }
            }
        }
        
	    if (error){
	        deleteContext(context);
	        return ContextError.FATAL;
	    }
	        
        // Attach subcontext
        error=!attachSubContexts(context);
        if (error) {
            deleteContext(context);
            return ContextError.FATAL;
        }

        // Set rule        
        List<String> rules = context.getRules();
        
        if ((rules!=null) && (rules.size()>0)) {
        	// All rules are deactivated first, so only the listed rules end up active. Rule names
        	// are qualified with the grammar name, as slot names are.
        	if (voconDeactivateRules(ctxHandle)!=0) {
                Logger.error(this, "Create ASR context: Unable to deactivate rules");
	            error=true;
        	} else {
        		Iterator<String> iter=rules.iterator();
         		while (iter.hasNext()) {
        			String rule=iter.next();
        			String qualifiedRule = qualifySlotName(ctxName, rule);
        			if (voconActivateRule(ctxHandle, qualifiedRule)!=0) {
        				Logger.error(this, "Create ASR context: Unable to activate rule "+rule);;
        				error=true;
        				break;
        			}
        		}
        	}
        }
        
        if (error) {
            deleteContext(context);
            return ContextError.FATAL;
        }

        // Set Table query
        List<VoconTableQuery> queries = context.getTableQueries();
        if ((queries!=null) && (queries.size()>0)) {
            for (VoconTableQuery query: queries) {
                if (voconSetTableQuery(ctxHandle, query.query, query.activationValue)!=0) {
                    Logger.error(this, "Create ASR context: Unable to set table query "+query);
                    error=true;
                    break;
                }
            }
        }
        
        if (error){
            deleteContext(context);
            return ContextError.FATAL;
        }

        // Set Vocon parameters
        Map<VoconParam, Integer> vparams = context.getParams();
        // Only scope-1 (context) parameters are applied here. Engine parameters are applied at
        // recognition start.
        if ((vparams!=null) && (vparams.size()>0)) {
            for (Entry<VoconParam, Integer> vparam : vparams.entrySet()) {
                VoconParam param=vparam.getKey();
                Integer value=vparams.get(param);
                // scope 1: context parameter
                if ((param.scope.intValue()==1) && (voconSetCtxParam(ctxHandle, param.id, value, param.name)!=0)) {
                    Logger.error(this, "Create ASR context: Unable to set parameter "+vparam);
                    error=true;
                    break;
                }           
            }
        }
        
        if (error){
            deleteContext(context);
            return ContextError.FATAL;
        }

        return ContextError.OK;
    }

	@Override
	public final ContextError activateContextWithIds(VoconContext context, long[] dymHandles) {
        if ((handle == 0) || (context == null)) {
            return ContextError.FATAL;
        }
        
        // create native wakeupword context
        long ctxHandle = voconCreateWuwContext(handle, context.getWakeupMode(), context.getId(), context.getWakeupPhrase(), dymHandles);
        if (ctxHandle==0) {
            return ContextError.FATAL;
        }
        context.setHandle(ctxHandle);

        // set context parameters
        boolean error=false;
        Map<VoconParam, Integer> vparams = context.getParams();
        if ((vparams!=null) && (vparams.size()>0)) {
            for (Entry<VoconParam, Integer> vparam : vparams.entrySet()) {
                VoconParam param=vparam.getKey();
                Integer value=vparams.get(param);
                if ((param.scope.intValue()==1) && (voconSetCtxParam(ctxHandle, param.id, value, param.name)!=0)) {
                    Logger.error(this, "Create ASR context: Unable to set parameter "+vparam);
                    error=true;
                    break;
                }           
            }
        }
        
        if (error){
            deleteContext(context);
            return ContextError.FATAL;
        }
        // The native call leaves 1 in element 0 to signal full success. Any other value still
        // yields a usable context, reported as WARNING.
        if(dymHandles[0]==1){
        	return ContextError.OK;
        }
        
        return ContextError.WARNING;
	}
	
	private native long voconCreateWuwContext(long vocon, int wakeupMode, String phrasesFile, String wakeupPhrase, long[] dymHandles);
	
	private native long voconCreateAsrContext(long vocon, String contextFile);
	
	private native String voconGetGrammarName(long ctxHandle);
	
	private native int voconAttachWordClass(long ctxHandle, String slotName, long dymHandle);
	
    /**
     * Recursive: each subcontext is fully activated, including its own subcontexts, before being
     * attached to the parent. The first failure stops the loop, and earlier subcontexts stay
     * attached. The caller's deleteContext then tears them down.
     */
    private boolean attachSubContexts(VoconContext contexts) {
        Map<String, VoconContext> subcontexts = contexts.getSubContexts();
        boolean error = false;
        
        if ((subcontexts!=null) && (subcontexts.size()>0)) {
            Iterator<Entry<String, VoconContext>> iter = subcontexts.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, VoconContext> ctx=iter.next();
                
                if (ContextError.OK != activateContext(ctx.getValue())) {
                    Logger.error(this, "Failure while creating subcontext");
                    error = true;
                    break;    
                }
                
                String ctxName = ctx.getKey();
                
                // Names containing ':' are passed as they are. Other names are prefixed with the
                // parent's grammar name, for example "nav" + "city" becomes "nav#city".
                if (!isQualifiedName(ctxName)){
                	ctxName=qualifySlotName(contexts.getGrammarName(), ctxName);
                }
                
                if (voconAttachSubContext(contexts.getHandle(), ctxName, ctx.getValue().getHandle())!=0) {
                    Logger.error(this, "Create ASR context: Unable to attach context to"+ctx.getKey());
                    error = true;
                    break;    
                }
            }
        }
        return !error;
    }

	private native int voconAttachSubContext(long ctxHandle, String resCtx, long subHandle);
	
	@Override
	public final void deleteContext(VoconContext context){
        if ((handle==0) || (context==null)) {
            return;
        }
        
        // Mirrors activateContext in reverse. Slot word classes and word contexts are detached
        // first, then subcontexts, then the context itself is destroyed.
        List<String> resources = context.getSlotIds();
        if ((resources!=null) && (resources.size()>0)) {
            Iterator<String> iter=resources.iterator();
            while (iter.hasNext()) {
            	String resName = iter.next();
	            // As in activateContext, each slot id must have a mapped word class or unboxing
	            // throws.
	            long resHandle=wordClassHandles.get(resName).longValue();
	            String qualifiedSlot = qualifySlotName(context.getGrammarName(), resName);
	            voconDetachWordClass(context.getHandle(), qualifiedSlot, resHandle);
	            
	            Long resDymHandle=wordContextHandles.get(resName);
	            if ((resDymHandle!=null) && (voconDetachSubContext(context.getHandle(), qualifiedSlot)!=0)) {
	                Logger.warn(this, "Destroy ASR context: Unable to detach word context from"+resName);
	            }
            }
        }

        detachSubContexts(context);
        
        voconDestroyContext(handle, context.getHandle());
        // Cleared so the context no longer refers to a destroyed native object.
        context.setHandle(0);
    }

	private native int voconDetachSubContext(long ctxHandle, String resCtx);
	
	private native int voconDetachWordClass(long ctxHandle, String slotName, long handle);
	
    private void detachSubContexts(VoconContext contexts) {
        Map<String, VoconContext> subcontexts = contexts.getSubContexts();
        if ((subcontexts!=null) && (subcontexts.size()>0)) {
            Iterator<Entry<String, VoconContext>> iter = subcontexts.entrySet().iterator();
            while (iter.hasNext()) {
                Entry<String, VoconContext> ctx=iter.next();
                
                String ctxName = ctx.getKey();
                
                // Qualified subcontext names are detached with an empty name. Unqualified ones are
                // detached with the same "grammar#name" form used when attaching.
                if (isQualifiedName(ctxName)){
                	ctxName="";
                } else {
                	ctxName=qualifySlotName(contexts.getGrammarName(), ctxName);
                }

                if (voconDetachSubContext(contexts.getHandle(), ctxName)!=0) {
                    Logger.warn(this, "Destroy ASR context: Unable to detach context from"+ctx.getKey());
                }

                // Recursion: each subcontext is deleted after being detached from its parent.
                deleteContext(ctx.getValue());
            }
        }
    }

	@Override
	public final ContextError deactivateContext(VoconContext context) {
		// 8 equals Status.OTHER_ERROR. It stays in force unless the grammar file is written and
		// closed without error.
		int status = 8;

		String wuwContext = context.getId() + ".bnf";
		String wuwContext2 = context.getId() + ".xlf";
		String wuwContext3 = context.getId() + ".fcf";
		
		// Writes a one-rule BNF grammar named wuw from the wakeup phrases. Phrases {"a","b"} give
		// the alternatives "a"|"b" followed by ") !optional(<...>);".
		Writer writer = fileManager.openFileForWritingChar(wuwContext);
		if (writer != null) {
			BufferedWriter bw = new BufferedWriter(writer);
			try {
				bw.write("#BNF+EMV2.1;");
				bw.newLine();
				bw.write("!grammar wuw;");
				bw.newLine();
				bw.write("!start <wuw>;");
				bw.newLine();
				bw.newLine();
				bw.write("<wuw>: !tag(WUW, ");
				bw.newLine();
				int i = 0;
				// The closing ") !optional(<...>);" is written only after the last phrase. An
				// empty phrase array leaves the tag unclosed.
				for (String list : context.getWakeupPhrases()) {
					bw.write("\"" + list + "\"");
					if (++i == context.getWakeupPhrases().length) {
						bw.write(") !optional(<...>);");
					} else {
						bw.write("|");
					}
				}
				bw.newLine();
				status = 0;
			} catch (IOException e) {
				Logger.error(this, "Error writing to file " + wuwContext, e);
			}

			// A failure to close the writer turns an otherwise good write into an error, because
			// the file may be incomplete.
			try {
				bw.close();
			} catch (IOException e) {
				status = 8;
			}

			try {
				writer.close();
			} catch (IOException e) {
				status = 8;
			}
		}

		if (status == 0) {
			// Compile chain: the .bnf source is compiled to .xlf, the .xlf to .fcf, and the .fcf
			// is then loaded as a context. Each step runs only if the previous one returned 0.
			status = voconGram2CompileToXlf(handle, context.getId());
			if (status == 0) {
				status = voconGram2CompileXlfToCtx(handle, context.getId());
				if (status == 0) {

					long handleWuwCtx = voconCreateAsrContext(handle,
							wuwContext3);
					if (handleWuwCtx != 0) {
						context.setHandle(Long.valueOf(handleWuwCtx));

						Map<VoconParam, Integer> vparams = context.getParams();
						if (vparams != null && vparams.size() > 0) {
							for (Entry<VoconParam, Integer> vparam : vparams
									.entrySet()) {
								VoconParam param = vparam.getKey();
								Integer value = vparams.get(param);
								if ((param.scope.intValue() == 1)
										&& (voconSetCtxParam(handleWuwCtx,
												param.id, value, param.name) != 0)) {
									Logger.error(
											this,
											"Create GATE context: Unable to set parameter "
													+ vparam);
									// Returns here directly, before the temporary files below are
									// deleted.
									return ContextError.FATAL;
								}
							}
						}
					} else {
						status = 8;
					}
				}
			}
		}

		// Delete all temporary files we created
		fileManager.delete(wuwContext);
		fileManager.delete(wuwContext2);
		fileManager.delete(wuwContext3);

		return (status == 0) ? ContextError.OK : ContextError.FATAL;
	}
	
	private native int voconDestroyContext(long vocon, long ctxHandle);

    @Override
	public final boolean unloadWordList(String dymName) {
		// create a dynamic resource slot in memory
		if (handle == 0) {
			return false;
		}

		// Creates an empty word class. put replaces any handle already mapped under this name.
		long dymHandle = voconCreateWordClass(handle);
		if (dymHandle == 0) {
			return false;
		}
		wordClassHandles.put(dymName, dymHandle);

		return true;
	}

	private native long voconCreateWordClass(long vocon);

	@Override
	public final void clearDynamicSlot(String dymName) {
		// delete a dynamic slot
		Long dHandle = wordClassHandles.get(dymName);
		if (dHandle != null) {
			// The mapping is removed before the native object is destroyed, so the name is never
			// left pointing at a freed handle.
			wordClassHandles.remove(dymName);
			voconDestroyWordClass(dHandle);
		}
	}

	private native int voconDestroyWordClass(long resHandle);
	
    @Override
    public final void unloadGrammar(String grammarName) {
        // delete a compiled word context
        Long resHandle = wordContextHandles.get(grammarName);
        if (resHandle != null) {
            wordContextHandles.remove(grammarName);
            voconDestroyContext(handle, resHandle);
        }
    }
	
	@Override
	public final boolean removeWordList(String dymName) {
		// check whether the dynamic slot exists
		return (handle == 0) ? false : wordClassHandles.containsKey(dymName);
	}
	

	@Override
	public final boolean addDynamicSlots(String dymName, int[] keys, String[] words, String[] pron, String vclexid, String variants) {
		// add members to a dynamic slot of the context
		
		if (handle==0) {
			return false;
		}
		
		Long dymHandle = wordClassHandles.get(dymName);
		if (dymHandle==null) {
			return false;
		}
		
		// Words and pronunciations are encoded as separate UTF-8 byte arrays. Their lengths are
		// not checked against each other or against keys here.
		byte[][] writ=new byte[words.length][];
		for (int i=0; i<writ.length; i++) {
			try {
				writ[i]=words[i].getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				Logger.error(this, "addWordClassBatchMembers: ", e);
				return false;
			}
		}
		
		byte[][] phon=new byte[pron.length][];
		for (int i=0; i<phon.length; i++) {
			try {
				phon[i]=pron[i].getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				Logger.error(this, "addWordClassBatchMembers: ", e);
				return false;
			}
		}
		
		return (voconAddWords(handle, dymHandle.longValue(), keys, writ, phon, vclexid, variants)==0);
	}

	private native int voconAddWords(long vocon, long resHandle, int[] keys, byte[][] words, byte[][] pron, String vclexid, String variants);
	
	@Override
	public final boolean addWordEntryWithPron(String dymName, int key, String word, String pron) {
		// remove a member to a dynamic slot of the context
		
		if (handle==0) {
			return false;
		}
		
		Long dymHandle = wordClassHandles.get(dymName);
		if (dymHandle==null) {
			return false;
		}
		
		byte[] bytesWord;
		try {
			bytesWord=word.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.error(this, "removeWordClassMemeberInUTF8: ", e);
			return false;
		}
		
		// The 1 is the matching argument of the native removal call.
		if (voconRemoveWordInUTF8(dymHandle.longValue(), key, bytesWord, 1, pron)!=0) {
			Logger.error(this, "removeWordClassMemeberInUTF8: voconAttachWordClass error!");
			return false;
		}
		
		return true;
	}

	
	private native int voconRemoveWordInUTF8(long resHandle, int key, byte[] words, int matching, String pron);
	
	@Override
	public final boolean hasWordList(String dymName) {
		// commit the dynamic slot
		Long dymHandle = wordClassHandles.get(dymName);
		// false both when no word class is mapped and when the native commit fails.
		return (dymHandle==null)?false:(voconCommitWordClass(dymHandle.longValue())==0);
	}
	
	private native int voconCommitWordClass(long resHandle);
	
    @Override
    public final boolean compileDynamicWords(List<String> compilationList, String ruleName) {
        if (handle == 0) {
            Logger.error(this, "Error online compiling dyanmic words: native Vocon does not exist.");
            return false;
        }

		// The grammar name is the rule name plus "_" and a 14-digit yyyyMMddHHmmss stamp. Names
		// therefore differ between compilations more than one second apart.
		String temporaryGrammar = null;
		if (ruleName != null) {
	        Calendar cal = Calendar.getInstance();
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
	        String timestamp=sdf.format(cal.getTime());
	        temporaryGrammar = new String(ruleName+"_"+timestamp);
		}
		if(temporaryGrammar == null){
		    return false;
		}

		//delete existing grammar
        Long dymDHandle = wordContextHandles.get(ruleName);
        if (dymDHandle != null) {
            wordContextHandles.remove(ruleName);
            voconDestroyContext(handle, dymDHandle);
        }

        // Create grammar
		String dymContext = temporaryGrammar + ".bnf";
		String dymContext2 = temporaryGrammar + ".xlf";
		String dymContext3 = temporaryGrammar + ".fcf";

		Writer writer = fileManager.openFileForWritingChar(dymContext);
		int status = Status.OTHER_ERROR;
		if (writer != null) {
			BufferedWriter bw = new BufferedWriter(writer);
			try {
				bw.write("#BNF+EMV2.1;");
				bw.newLine();
				bw.write("!grammar "+temporaryGrammar+";");
				bw.newLine();
				bw.write("!start <"+ruleName+">;");
				bw.newLine();
				bw.newLine();
				bw.write("<"+ruleName+">:");
				bw.newLine();
				int i = 0;
				// Each list entry is written verbatim as one alternative. The terminating ";"
				// follows only the last entry, so an empty list leaves the rule unterminated.
				for (String list : compilationList) {
					bw.write(list);
					if (++i == compilationList.size()) {
						bw.write(";");
					} else {
						bw.write("|");
					}
					bw.newLine();
				}
				bw.newLine();
				status = 0;
			} catch (IOException e) {
				Logger.error(this, "Error writing to file " + dymContext, e);
			}

			try {
				bw.close();
			} catch (IOException e) {
				status = Status.OTHER_ERROR;
			}

			try {
				writer.close();
			} catch (IOException e) {
				status = Status.OTHER_ERROR;
			}
		}

		if (status == 0) {
			status = voconGram2CompileToXlf(handle, temporaryGrammar);
			if (status == 0) {
				status = voconGram2CompileXlfToCtx(handle, temporaryGrammar);
				if (status == 0) {
					long handleCtx = voconCreateAsrContext(handle,
							dymContext3);
					if (handleCtx != 0) {
						//hold mapping for rule name and grammar handle
						wordContextHandles.put(ruleName, handleCtx);
					} else {
						status = Status.OTHER_ERROR;
					}
				}
			}
		}

		// Delete all temporary files we created
        fileManager.delete(dymContext);
        fileManager.delete(dymContext2);
        fileManager.delete(dymContext3);
        
        if (status == 0) {
            return true;
        } 
        return false;
    }

	private native int voconGram2CompileToXlf(long asrHandle, String ctxName);

	private native int voconGram2CompileXlfToCtx(long asrHandle, String ctxName);
	
	@Override
	public final boolean isGrammarLoaded(String commandName){
        if (handle == 0) {
            Logger.error(this, "Error online compiling file: native Vocon does not exist.");
            return false;
        }
        
        // The compile chain without the file writing, for a grammar source that already exists.
        int status = voconGram2CompileToXlf(handle, commandName);
        if (status == 0) {
            status = voconGram2CompileXlfToCtx(handle, commandName);
        }

		return (status==0);
	}
	
	@Override
	public final boolean setSlotDomain(String slot, String wordClassName) {
		// Create domain table
		
		if (handle==0) {
			return false;
		}
		
		// The table is created under the slot name, but it is mapped by wordClassName, which later
		// calls use as the domain name.
		long dymHandle = voconCreateFuzzyMatchTable(handle, slot);

		if (dymHandle==0) {
			return false;
		}
		
		fuzzyTableHandles.put(wordClassName, dymHandle);
		return true;
	}
	
	private native long voconCreateFuzzyMatchTable(long vocon, String className);

	@Override
	public final int addWord(String domainName, String domainColumnName, int matching) {
		// Add column to the domain table
		Long dymHandle = fuzzyTableHandles.get(domainName);
		if (dymHandle==null) {
			return -1;
		}

		// Returns -1 when no table is mapped. Native failures are returned unchanged; the other
		// methods treat -1 as "no column".
		int idx=voconCreateFuzzyMatchColumn(dymHandle.longValue(), domainColumnName, matching);
		return idx;
	}

	private native int voconCreateFuzzyMatchColumn(long tableHandle, String fuzzyMatchColumnName, int asrWeigth);

	@Override
	public final boolean setWordListParam(String domainName, int idx, int value) {
		// Add int
		Long dymHandle = fuzzyTableHandles.get(domainName);
		if ((dymHandle==null) || (idx==-1)) {
			return false;
		}
		
		int status=voconAddIntegerToColumn(dymHandle.longValue(), idx, value);
		return (status==0);
	}

	private native int voconAddIntegerToColumn(long tableHandle, int colIdx, int value);

	@Override
	public final boolean addWordEntry(String domainName, int colIdx, String baseForm) {
		Long dymHandle = fuzzyTableHandles.get(domainName);
		if ((dymHandle==null) || (colIdx==-1)) {
			return false;
		}
		
		// Several spellings are passed separated by ";", for example "a;b" becomes {"a","b"}.
		int status = voconAddStringsToColumn(dymHandle.longValue(), colIdx, baseForm.split(";"));
		return (status==0);
	}
	
	private native int voconAddStringsToColumn(long tableHandle, int colIdx, String[] speakable);

	@Override
	public final boolean updateWordEntry(String domainName, int colIdx, String speakable) {
		Long dymHandle = fuzzyTableHandles.get(domainName);
		if ((handle==0) || (dymHandle==null) || (colIdx==-1)) {
			return false;
		}
		
		int status = voconAddSpeakablesToColumn(handle, dymHandle.longValue(), colIdx, speakable.split(";"));
		return (status==0);
	}

	private native int voconAddSpeakablesToColumn(long vocon, long tableHandle,	int colIdx, String[] speakable);

	@Override
	public final boolean isContextLoaded(String domainName) {
		Long dymHandle = fuzzyTableHandles.get(domainName);
		return (dymHandle==null)?false:(voconCommitFuzzyMatchRow(dymHandle.longValue())==0);
	}

	private native int voconCommitFuzzyMatchRow(long tableHandle);

	@Override
	public final boolean isSlotLoaded(String domainName){
		Long dymHandle = fuzzyTableHandles.get(domainName);
		// The mapping is removed even when the native destroy fails.
		boolean res = (dymHandle==null)?false:(voconDestroyFuzzyMatchTable(dymHandle.longValue())==0);
		fuzzyTableHandles.remove(domainName);
		return res;
	}

	private native int voconDestroyFuzzyMatchTable(long tableHandle);

    @Override
    public final void deleteGrammar(String path) {
    	if (path != null) {
    		fileManager.delete(path);
    	}
    }

	@Override
	public final String getParamValue(String pattern){
		// The argument is a regular expression. The first matching file name is returned, in
		// whatever order findFiles lists them.
		Pattern pat=Pattern.compile(pattern);
        String[] files = fileManager.findFiles(pat);
        if ((files!=null) && (files.length>0)) {
        	return files[0];
        }
        return null;
	}

	@Override
	public final Grammar getGrammar(String name) {
		// load grammar status from storage
		Grammar vocon = null;

		String temporaryFilename;
		// The grammar status file is "<name>_status.grm". It is the same name that loadGrammar
		// writes.
		temporaryFilename = name + "_status.grm";
		if (handle == 0) {
			return vocon;
		}

		FileInputStream stream = fileManager
				.openFileForReading(temporaryFilename);
		if (stream != null) {
			try {
				JSONObject start = JSONUtils.readFromStream(stream);
				stream.close();
				vocon = Grammar.createFromJSON(start);
			} catch (Exception e) {
				Logger.error(this, "loadVocon: reading Vocon from file error", e);
			}
		}
		
		if (vocon == null) {
			return vocon;
		}

		// Load all wordclass mapped in vocon
		Collection<VoconContext> contexts = vocon.getContexts();
		for (final VoconContext context : contexts) {
	        List<String> resources = context.getSlotIds();
			// Word classes already mapped are reused. Otherwise each one is loaded from the file
			// named by wordClassFileName.
			for (String internalName : resources) {
				// check if the wordclass is already loaded;
				if (removeWordList(internalName)) {
					continue;
				}

				String dymFilename = wordClassFileName(name, internalName);
				// This local shadows the field; this.handle is the engine handle.
				long handle = voconLoadWordClass(this.handle, dymFilename);
				if (handle == 0) {
					Logger.error(this, "loadVocon (" + dymFilename
							+ ") native loading vocon error");
					// A single load failure returns null. Word classes loaded earlier in this call
					// stay mapped.
					return null;
				}
				wordClassHandles.put(internalName, handle);
			}
		}

		return vocon;
	}

	/**
	 * Builds the file name from the model name up to its first '.' and the slot name after its
	 * first '#'. ("cars.grm", "nav#city") gives "carscity". A null model gives "slot" plus the
	 * slot name.
	 */
	private static String wordClassFileName(String model, String internalName){
		if (internalName == null) {
			return null;
		}
		
		if (model==null) {
			model="slot";
		} else {
			int base = model.indexOf('.');
			model = (base != -1) ? model.substring(0, base) : model;
		}
		
		
		String filename;
		int pos = internalName.indexOf('#');
		if (pos == -1) {
			filename = model + internalName;
		} else {
			filename = model + internalName.substring(pos + 1);
		}
		return filename;
	}

    /**
     * A name counts as qualified when it contains ':'. The grammar name must not be null.
     */
    private static boolean isQualifiedName(String grammarName){
        return (grammarName.indexOf(':') != -1);
    }
    
    /**
     * A name that already contains '#' is returned unchanged.
     */
    private static String qualifySlotName(String ctxName, String slotCtx){
        if (slotCtx.contains("#")){
            return slotCtx;
        }
        return ctxName + "#" + slotCtx;
    }
    
	private native int voconSaveWordClass(long asrHandle, long resHandle, String dymFilename);
	
	private native long voconLoadWordClass(long asrHandle, String dymFilename);

	private native int voconDeactivateRules(long ctxHandle);
	
	private native int voconActivateRule(long ctxHandle, String name);
	
	private native int voconSetTableQuery(long ctxHandle, String query, int activation);
	
	private native int voconSetCtxParam(long ctxHandle, int param, int value, String pName);
	
	private native int voconSetFxParam(long vocon, int param, int value, String pName);
	
	@Override
	public final boolean loadGrammar(String modelName, Grammar vocon) {

		// save grammar status and its word classes
		if(modelName==null || vocon == null ){
			return false;
		}
		String temporaryFilename;
		temporaryFilename = modelName + "_status.grm";
		if (handle == 0) {
			return false;
		}

		FileOutputStream stream = fileManager.openFileForWriting(temporaryFilename);
		
		// If the status file cannot be opened, the JSON is skipped but the word classes are still
		// saved.
		if (stream != null) {
			try {
				JSONUtils.saveToStream(vocon.toJSON(), stream);
				stream.close();
			} catch (Exception e) {
				Logger.error(this, "Error saving Vocon grammar", e);
				return false;
			}
		}
		
		// Every mapped word class is saved, not only those referenced by this grammar. The first
		// native error stops saving.
		Iterator<Entry<String, Long>> iter = wordClassHandles
				.entrySet().iterator();
		while (iter.hasNext()) {
			Entry<String, Long> resource = iter.next();
			String wordClass = resource.getKey();
			Long resHandle = resource.getValue();
			if (resHandle != null) {
				String dymFilename = wordClassFileName(modelName, wordClass);
				int err = this.voconSaveWordClass(handle, resHandle, dymFilename);
				if (err != 0) {
					Logger.error(this, "saveVocon (" + dymFilename
									+ ") native saving vocon error:" + err
									+ "with word slot: " + wordClass);
					return false;
				}
			}
		}
		return true;
	}

    @Override
	public final boolean hasDynamicSlot(String rName) {
    	
    	// A resource is loaded at most once per name. A second call returns false without
    	// reloading.
    	if (!resourceHandles.containsKey(rName)){
    		if (handle!=0) {
    			long[] rHandle=new long[1];
    			int status = voconLoadResource(handle, rName, rHandle);
    	        if ((status==0)&&(rHandle[0]!=0)) {
    	        	resourceHandles.put(rName, rHandle[0]);
    	        	return true;
    	        } else {
    	            Logger.warn(this, "Unable to load resource (error status = " + status + ").");
    	            return false;
    	        }
    		}
    		return false;
    	} else {
    		Logger.warn(this, "This resource is already loaded.");
    		return false;
    	}
    }
	
	private native int voconLoadResource(long vocon, String name, long[] resource);

    @Override
    public final void clearWordList(String rName) {
        if (this.handle == 0) {
            return;
        }

        // remove both fetches and unmaps the handle, so a second release of the same name only
        // logs a warning.
        Long rHandle = this.resourceHandles.remove(rName);
        if (rHandle != null) {
            voconReleaseResource(handle, rHandle);
        } else {
            Logger.warn(this, "The vocon resource was never loaded or has already been released: " + rName);
        }
    }

	private native void voconReleaseResource(long vocon, long resHandle);
	
	@Override
	public final void setPaused(boolean inPause) {
		voconEnableVerboseLogging(inPause);
	}

	private native void voconEnableVerboseLogging(boolean enabled);

	@Override
	public final boolean setContextParam(VoconContext context, long param) {
		int ret = voconUpdateComputedParam(context.getHandle(), param);
		return (ret==0);
	}

	private native int voconUpdateComputedParam(long ctxHandle, long param);

	@Override
	public final boolean isRecognizing() {
		// The handle is passed without a 0 check.
		return (voconStopRecognitionResults(handle)==0);
	}

	private native int voconStopRecognitionResults(long vocon);

	
	@Override
	public final String[] getWordListEntries(String wordClassName) {
		if (handle==0) {
			Logger.error(this, "Error lookup transcriptions: native Vocon does not exist.");
			return null;
		}
		
        return voconLookupTranscriptions(handle, wordClassName);
	}

	private native String[] voconLookupTranscriptions(long vocon, String wordClassName);
	
	/**
	 * Status codes returned by the native calls. 0 is success everywhere in this class.
	 */
	public class Status {
		public final static int OK = 0;
		public final static int OOM = 1;
		public final static int STATE_ERROR = 2;
		public final static int ARGUMENT_ERROR = 3;
		public final static int INVALID_DATA = 4;
		public final static int VERSION_ERROR = 5;
		public final static int CALLBACK_ERROR = 6;
		public final static int UNSUPPORTED_OPERATION = 7;
		public final static int OTHER_ERROR = 8;
	}

	public interface InputDeviceListener {

		void onStartAudio();

		void onStopAudio();

		boolean onHasAudio();

		int onGetAudio(short[] data);

		void onProcessedAudio(int level);
		
		void onAbnormalAudio(int level);
		
		void onCanceled();

		void onStartOfSpeech();

		void onEndOfSpeech();

		void onRecognitionResult(String result);

	}
}
