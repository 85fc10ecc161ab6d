/*
 * Holds one alignment result as plain mutable state: the raw query and target sequences, their
 * aligned forms with a pattern line, a score, an identity value and a URL string; each setter
 * stores its value and each getter returns it, with no checks or derived values.
 */
package norveria.ucsc;

public class BlatAlignResult {

	private String querySequ;
	private String targetSequ;
	private String querySequAligned;
	private String targetSequAligned;
	private String patternAligned;

	/**
	 * Until set, score and identy read as 0 and 0.0, and the String fields read as null.
	 */
	private int score;
	private int alignLen;
	private double identy;
	/**
	 * Exposed only as the property getUrlFullTargetSequ/setUrlFullTargetSequ, so the accessor
	 * names differ from the field name.
	 */
	private String urlString;

	public String getPatternAligned() {
		return patternAligned;
	}

	public void setPatternAligned(String patternAligned) {
		this.patternAligned = patternAligned;
	}

	public String getQuerySequ() {
		return querySequ;
	}

	public void setQuerySequ(String querySequ) {
		this.querySequ = querySequ;
	}

	public String getQuerySequAligned() {
		return querySequAligned;
	}

	public void setQuerySequAligned(String querySequAligned) {
		this.querySequAligned = querySequAligned;
	}

	public String getTargetSequ() {
		return targetSequ;
	}

	public void setTargetSequ(String targetSequ) {
		this.targetSequ = targetSequ;
	}

	public String getTargetSequAligned() {
		return targetSequAligned;
	}

	public void setTargetSequAligned(String targetSequAligned) {
		this.targetSequAligned = targetSequAligned;
	}

	public double getIdenty() {
		return identy;
	}

	public void setIdenty(double identy) {
		this.identy = identy;
	}


	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}


	public String getUrlFullTargetSequ() {
		return urlString;
	}

	public void setUrlFullTargetSequ(String urlString) {
		this.urlString = urlString;
	}

}
