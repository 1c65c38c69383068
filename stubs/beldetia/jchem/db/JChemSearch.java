/*
 * Stand-in for the vendor's chemistry toolkit (not the vendor's code): the description of the
 * similarity metrics a structure table offers.
 */
package beldetia.jchem.db;

public class JChemSearch {

    /** The dissimilarity metrics offered, with their default thresholds and parameters. */
    public static class DissimilarityMetrics {
        public String name;
        public String[] metricNames;
        public int defaultMetricIndex;
        public float[] defaultDissimilarityMetricThresholds;
        public String[] paramDefault;
        public String[] paramHelp;
        public int[] numOfParam;

        public DissimilarityMetrics(String name, String[] metricNames, int defaultMetricIndex,
                float[] defaultThresholds, String[] paramDefault, String[] paramHelp, int[] numOfParam) {
            this.name = name;
            this.metricNames = metricNames;
            this.defaultMetricIndex = defaultMetricIndex;
            this.defaultDissimilarityMetricThresholds = defaultThresholds;
            this.paramDefault = paramDefault;
            this.paramHelp = paramHelp;
            this.numOfParam = numOfParam;
        }
    }
}
