package com.ixnotec.dragon.toolkit.hybrid;

import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionError;
import com.ixnotec.dragon.toolkit.cloudservices.recognizer.CloudRecognitionResult;
import com.ixnotec.dragon.toolkit.recognition.InterpretException;
import com.ixnotec.dragon.toolkit.recognition.LocalRecognitionResult;

import java.util.List;

/**
 * A composite recognition result is a container for a local recognition result,
 * zero or more remote recognition results and an eventual remote error.
 */
public class CompositeRecognitionResult extends HybridRecognitionResult {
	/**
	 * Raw parts are kept as given; the remote list is stored without copying.
	 */
	private final LocalRecognitionResult localResult;
	private final List<CloudRecognitionResult> remoteResults;
	private final CloudRecognitionError remoteError;

    /**
     * Creates a composite recognition result.
     */
	CompositeRecognitionResult(LocalRecognitionResult local, List<CloudRecognitionResult> remotes,
			CloudRecognitionError remoteError, List<String> slotsToUpdate) throws InterpretException {
		// No combiner is given, so the inherited result is an empty InterpretedRecognition and the
		// interpreted local and remote results are null. Only the raw getters carry data.
		super(null, null, null, slotsToUpdate);
		this.localResult = local;
		this.remoteResults = remotes;
		this.remoteError = remoteError;
	}

	@Override
	public LocalRecognitionResult getRawLocalResult() {
		return this.localResult;
	}

	@Override
	public List<CloudRecognitionResult> getRawRemoteResults() {
		return this.remoteResults;
	}

	@Override
	public CloudRecognitionError getEventualRemoteError() {
		return this.remoteError;
	}
}
