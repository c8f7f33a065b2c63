package com.ixnotec.dragon.toolkit.vocon;

import java.util.Map;

/**
 * Parameters for recognition.  Allows a client to specify parameters to be used for a single recognition.
 */
public class RecognitionParam {
	public static class Builder {
		/**
		 * Held by reference, not copied, so later changes to the caller's map show through
		 * getFxParams.
		 */
		private Map<VoconParam, Integer> fxParams;
		private boolean blockingIssueResults = false;
		
		public Builder(Map<VoconParam, Integer> fxParams) {
			this.fxParams = fxParams;
		}
		
		/**
		 * No argument; once called, blocking stays on for this builder.
		 */
		public Builder setBlockingIssueResults() {
			this.blockingIssueResults = true;
			return this;
		}
		
		public RecognitionParam build() {
			return new RecognitionParam(this);
		}
	}
	
	/**
	 * Matches the builder's default for blockingIssueResults.
	 */
	public static final boolean IS_BLOCKING_ISSUE_RESULTS = false;
	

	private final Map<VoconParam, Integer> fxParams;
	private final boolean blockingIssueResults;
	
	private RecognitionParam(Builder builder) {
		this.fxParams = builder.fxParams;
		this.blockingIssueResults = builder.blockingIssueResults;
	}
	
	
	final Map<VoconParam, Integer> getFxParams() {
		return fxParams;
	}


	final boolean isBlockingIssueResults() {
		return this.blockingIssueResults;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Throws NullPointerException when the builder received a null map, unlike equals, which
		// handles null.
		return "RecognitionParam [_fxParams=" + fxParams.toString() +
				", _isBlockingIssueResults=" + blockingIssueResults + "]";
	}



	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (blockingIssueResults ? 1231 : 1237);
		// Also throws when fxParams is null.
		result = prime * result + fxParams.hashCode();
		return result;
	}



	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		RecognitionParam other = (RecognitionParam) obj;
		if (blockingIssueResults != other.blockingIssueResults)
			return false;
		if (fxParams == null) {
			if (other.fxParams != null)
				return false;
		}
		else if (!fxParams.equals(other.fxParams))
			return false;
		return true;
	}


	
}
