package com.ixnotec.dragon.toolkit.speechkit;

import com.ixnotec.dragon.toolkit.audio.AudioType;
import com.ixnotec.dragon.toolkit.cloudservices.CalllogConfig;
import com.ixnotec.dragon.toolkit.cloudservices.CloudConfig;
import com.ixnotec.dragon.toolkit.cloudservices.NMTConfig;
import com.ixnotec.dragon.toolkit.cloudservices.SSLConfig;

import java.util.ArrayList;

/**
 * Cloud settings used by the SpeechKit wrappers: the call log is always on, TLS is optional, and
 * speex wideband is both the recorder and the player codec.
 */
public final class SKCloudConfig extends CloudConfig{

	/**
	 * @param host cloud server hostname
	 * @param port cloud server port
	 * @param appKey application key
	 * @param appId application id
	 * @param tls true to use TLS
	 */
    public SKCloudConfig(String host, int port, String appKey, byte[] appId, boolean tls){
    	super(null,
    		  host,
    		  port,
    		  new ArrayList<NMTConfig>(){{
    			  // The call log entry is added on every connection, whether or not TLS is set.
    			  add(new CalllogConfig(true));
    			  // The anonymous subclass reads the constructor argument directly, because only
    			  // the constructor parameter is in scope at this point.
    			  if(tls){
    				  add(new SSLConfig(true, null, null));
    			  }
    		  }},
    		  appKey,  //appKey
    		  appId,  //app id 
    		  null, 
    		  AudioType.SPEEX_WB,
    		  AudioType.SPEEX_WB); 
    }    
}
