/*
 * Reports changes to an ordered collection as single-index arrays for deletions and insertions,
 * and as IndexRange runs for deletions, insertions and changes; ChangeState names the initial,
 * update and error cases.
 */
package app.data.realm.movie;

import java.util.Locale;

public interface ChangeSet {

    enum ChangeState {
        INITIAL,

        UPDATE,

        ERROR
    }

    int[] getDeletions();

    int[] getInsertions();

    IndexRange[] getDeletionRanges();

    IndexRange[] getInsertionRanges();

    IndexRange[] getChangeRanges();

    /**
     * A run of consecutive positions given by its first index and length.
     */
    class IndexRange {
        public final int startIndex;
        public final int length;

        public IndexRange(int startIndex, int length) {
            this.startIndex = startIndex;
            this.length = length;
        }

        @Override
        public String toString() {
            // Locale.ENGLISH keeps the digits ASCII under any default locale; start 3 with length
            // 2 prints "startIndex: 3, length: 2".
            return String.format(Locale.ENGLISH,
                    "startIndex: %d, length: %d",
                    startIndex, length);
        }
    }
}
