/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): the settings of a
 * structure search, as a plain bean.
 */
package beldetia.sss.search;

public class JChemSearchOptions {

    private final int searchType;
    private boolean returnsNonHits;
    private String chemTermsFilter;
    private int stereoSearchType;
    private boolean ignoreAxialStereo;
    private boolean ignoreTetrahedralStereo;
    private int isotopeMatching;
    private int tautomerSearch;
    private int doubleBondStereoMatchingMode;
    private float dissimilarityThreshold;
    private String dissimilarityMetric;
    private String dissimilarityMetricParameters;

    public JChemSearchOptions(int searchType) {
        this.searchType = searchType;
    }

    public boolean isReturnsNonHits() {
        return returnsNonHits;
    }

    public void setReturnsNonHits(boolean returnsNonHits) {
        this.returnsNonHits = returnsNonHits;
    }

    public void setChemTermsFilter(String chemTermsFilter) {
        this.chemTermsFilter = chemTermsFilter;
    }

    public int getStereoSearchType() {
        return stereoSearchType;
    }

    public void setStereoSearchType(int stereoSearchType) {
        this.stereoSearchType = stereoSearchType;
    }

    public boolean isIgnoreAxialStereo() {
        return ignoreAxialStereo;
    }

    public void setIgnoreAxialStereo(boolean ignoreAxialStereo) {
        this.ignoreAxialStereo = ignoreAxialStereo;
    }

    public boolean isIgnoreTetrahedralStereo() {
        return ignoreTetrahedralStereo;
    }

    public void setIgnoreTetrahedralStereo(boolean ignoreTetrahedralStereo) {
        this.ignoreTetrahedralStereo = ignoreTetrahedralStereo;
    }

    public int getIsotopeMatching() {
        return isotopeMatching;
    }

    public void setIsotopeMatching(int isotopeMatching) {
        this.isotopeMatching = isotopeMatching;
    }

    public int getTautomerSearch() {
        return tautomerSearch;
    }

    public void setTautomerSearch(int tautomerSearch) {
        this.tautomerSearch = tautomerSearch;
    }

    public int getDoubleBondStereoMatchingMode() {
        return doubleBondStereoMatchingMode;
    }

    public void setDoubleBondStereoMatchingMode(int mode) {
        this.doubleBondStereoMatchingMode = mode;
    }

    public float getDissimilarityThreshold() {
        return dissimilarityThreshold;
    }

    public void setDissimilarityThreshold(float dissimilarityThreshold) {
        this.dissimilarityThreshold = dissimilarityThreshold;
    }

    public String getDissimilarityMetric() {
        return dissimilarityMetric;
    }

    public void setDissimilarityMetric(String dissimilarityMetric) {
        this.dissimilarityMetric = dissimilarityMetric;
    }

    public String getDissimilarityMetricParameters() {
        return dissimilarityMetricParameters;
    }

    public void setDissimilarityMetricParameters(String dissimilarityMetricParameters) {
        this.dissimilarityMetricParameters = dissimilarityMetricParameters;
    }

    @Override
    public String toString() {
        return "JChemSearchOptions[searchType=" + searchType + ", returnsNonHits=" + returnsNonHits
                + ", chemTermsFilter=" + chemTermsFilter + ", dissimilarityMetric=" + dissimilarityMetric
                + ", dissimilarityThreshold=" + dissimilarityThreshold + "]";
    }
}
