package com.ixnotec.dragon.toolkit.vocon;

/**
 * Parameters for loading a grammar.
 */
public class GrammarLoadParam {
	private final boolean onlineCompile;
	private final String delimiters;
	

	/**
	 * Defaults give offline compilation and no delimiters.
	 */
	public static class Builder {
		private boolean onlineCompile = false;
		private String delimiters = null;
		
		/**
		 * Sets whether the contexts are compiled online.
		 * @param on the online compile flag.
		 * @return this builder
		 */
		public Builder setOnlineCompile(boolean on) {
			this.onlineCompile = on;
			return this;
		}
		
		public Builder setDelimiters(String delims) {
			this.delimiters = delims;
			return this;
		}
		
		public GrammarLoadParam build(){
			return new GrammarLoadParam(this);
		}
	}
	
	private GrammarLoadParam(Builder builder) {
		this.onlineCompile = builder.onlineCompile;
		this.delimiters = builder.delimiters;
	}
	
	
    final boolean isOnlineCompile() {
		return onlineCompile;
	}

	final String getDelimiters() {
    	return delimiters;
    }


	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// The label reads "RecognitionParam" even though this is GrammarLoadParam.
		return "RecognitionParam [_delimiters=" + delimiters + ", _isOnlineCompile="
				+ onlineCompile + "]";
	}



	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (onlineCompile ? 1231 : 1237);
		// A null delimiter leaves the result unmixed, matching equals, which treats two null
		// delimiters as equal.
		return (delimiters == null) ? result : prime * result + delimiters.hashCode();
	}



	/*
	 * (non-Javadoc)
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
		GrammarLoadParam other = (GrammarLoadParam) obj;
		if (onlineCompile != other.onlineCompile)
			return false;
		if (delimiters == null) {
			if (other.delimiters != null)
				return false;
		}
		else if (!delimiters.equals(other.delimiters))
			return false;
		return true;
	}
	
	
}
