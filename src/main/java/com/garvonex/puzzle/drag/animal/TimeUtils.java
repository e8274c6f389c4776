package com.garvonex.puzzle.drag.animal;

public class TimeUtils {

    /**
     * Formats a time given in tenths of a second as minutes:seconds:tenths.
     */
    public static String formatTime(long time) {

        // Example: 12345 tenths gives last "5", then 1234 s, so seconds "34" and minutes "20",
        // producing "20:34:5". Minutes are never wrapped into hours, so they can grow past two
        // digits.
        String last = String.valueOf(time % 10);
        time /= 10;
        String seconds = padTwoDigits(time % 60);
        time /= 60;
        String minutes = padTwoDigits(time);
        return minutes + ":" + seconds + ":" + last;


    }

    /**
     * Only adds a leading zero below 10. Values of 100 or more keep all their digits.
     */
    private static String padTwoDigits(long number) {
        return (number < 10 ? "0" : "") + String.valueOf(number);
    }

    /**
     * Returns how many thousands the score reaches, rounded up, rather than a multiple of 1000. So
     * 0 gives 0, 1 and 1000 give 1, and 1001 gives 2. Scores above Integer.MAX_VALUE - 999 wrap
     * negative in the addition.
     */
    public static int roundUpToThousands(int score) {
        return (score+999)/1000;
    }

    /**
     * Sums two terms of the form 1 / (x / divisor + offset) that shrink as x grows. With
     * non-negative inputs the time term is at most 1 / 0.000125 = 8000 and the steps term at
     * most 1 / 0.0005 = 2000, so the total is at most 10000. Example at level 2: time 16000 gives
     * 1 / 0.008125 ≈ 123, and steps 400 gives 1 / 0.0025 = 400, for a total of 523. Any level
     * value outside 2..7 matches no case and returns 0.
     */
    public static int calculateScore(int level, long time, int steps)
    {
        double multiplier = 0;
        double offset = 0;

        int stepsAdd = 0;
        int timeAdd = 0;

        switch (level) {
            case 2:
                multiplier = 2000000;
                offset = 0.000125;
                // time is a long and multiplier is a double, so this division happens in floating
                // point and keeps its fraction. The cast then truncates the reciprocal toward
                // zero.
                timeAdd = (int) (1/(time/multiplier + offset));

                multiplier = 200000;
                offset = 0.0005;
                stepsAdd = (int) (1/(steps/multiplier + offset));
                break;
            case 3:
                multiplier = 5600000;
                offset = 0.000125;
                timeAdd = (int) (1/(time/multiplier + offset));

                multiplier = 420000;
                offset = 0.0005;
                stepsAdd = (int) (1/(steps/multiplier + offset));
                break;
            case 4:
                multiplier = 16800000;
                offset = 0.000125;
                timeAdd = (int) (1/(time/multiplier + offset));

                multiplier = 1260000;
                offset = 0.0005;
                stepsAdd = (int) (1/(steps/multiplier + offset));
                break;
            case 5:
                multiplier = 50400000;
                offset = 0.000125;
                timeAdd = (int) (1/(time/multiplier + offset));

                multiplier = 3780000;
                offset = 0.0005;
                stepsAdd = (int) (1/(steps/multiplier + offset));
                break;
            case 6:
                // 900000 * 100 is evaluated in int arithmetic before it widens to double.
                // 90,000,000 still fits in an int, but larger factors would overflow before the
                // conversion.
                multiplier = 900000*100;
                offset = 0.000125;
                timeAdd = (int) (1/(time/multiplier + offset));

                multiplier = 6000000;
                offset = 0.0005;
                stepsAdd = (int) (1/(steps/multiplier + offset));
                break;
            case 7:
                // 1400000 * 100 = 140,000,000, also int arithmetic that fits. A larger time
                // divisor means the same time yields a bigger addition at higher levels.
                multiplier = 1400000*100;
                offset = 0.000125;
                timeAdd = (int) (1/(time/multiplier + offset));

                multiplier = 8000000;
                offset = 0.0005;
                stepsAdd = (int) (1/(steps/multiplier + offset));
                break;
        }

        return stepsAdd+timeAdd;

    }

    public static int identity(int value) {
        return value;
    }
}
