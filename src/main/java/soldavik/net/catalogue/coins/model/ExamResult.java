package soldavik.net.catalogue.coins.model;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The stored answer for one coin: results is 1 for a right answer and 0 for a wrong one.
 */
public class ExamResult {
    private Long id;
    private int results;

    public ExamResult(Long id, int results) {
        this.id = id;
        this.results = results;
    }

    /**
     * The coin ids joined with commas, as CABLHelper puts them into "NOT IN (...)".
     */
    public static String getIdsByArray(ArrayList<ExamResult> examResults) {
        ArrayList<Long> ids = new ArrayList<>();
        for (ExamResult examResult : examResults) {
            ids.add(examResult.id);
        }
        return TextUtils.join(",", ids);
    }
}
