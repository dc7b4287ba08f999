/*
 * Turns one night of per-sample readings into a per-sample sleep-stage array and a quality score,
 * returned in a SleepAnalysis. Each sample has a breath rate, a heart rate, a status code and a
 * status value. SleepAnaly splits the status codes into per-type arrays. It finds the fall-asleep
 * index with get_fall_sleep_plot and the count of trailing awake samples with get_wake_up_plot,
 * which runs get_fall_sleep_plot on reversed copies, then repeats both using the heart rate
 * averaged over the span found first. The sleeping span is staged in 20-sample blocks from
 * movement totals, corrected for leave-bed and large wake events, and scored as 100 minus capped
 * deductions.
 */
package com.garsatix.helper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class SleepHelper {
    public static final int VER_MAJOR = 2;
    public static final int VER_MINOR = 7;
    /**
     * Number of samples in one stage block; SleepAnaly groups the sleeping span into blocks of
     * this size and gives each block one stage, e.g. 205 sleeping samples make 10 blocks, the last
     * one also holding the 5 left over.
     */
    private final static int PLOT_10MIN = 20;
    /**
     * Threshold for the weighted move total in the first OFFSET_5_5 samples after falling asleep;
     * only the part above 80 costs score.
     */
    private final static int BODY_MOVE_CNT = 80;
    private final static int SLEEP_SCALE_INDEX = 20;
    /**
     * Movement peaks fewer than 80 / 20 = 4 blocks apart are merged, so the REM blocks that remain
     * are at least 4 blocks apart.
     */
    private final static int SLEEP_CYCLE_MIN_TIME = BODY_MOVE_CNT;
    /**
     * Number of trailing samples treated as awake after the wake-up point; it is static and not
     * final, so each SleepAnaly call overwrites it and every instance sees the last value written.
     */
    private static int LEAVE_OUT_TIME = 10;
    /**
     * Sleep length bounds in samples: each sample above SLEEP_TIME_MAX or below SLEEP_TIME_MIN is
     * charged in the score.
     */
    private final static int SLEEP_TIME_MAX = 540;
    private final static int SLEEP_TIME_MIN = 360;

    /**
     * Length of the shorter blocks used to find wake events, separate from the 20-sample stage
     * blocks.
     */
    private final static int WAKE_SLEEP_SCALE_INDEX = 15;

    /**
     * Fall-asleep index beyond which each further sample costs FALL_ASLLEP_INCREASE_VAL.
     */
    private static final int FALL_ASLLEP_TIME = 15;
    /**
     * Offsets after the fall-asleep index that bound the first window (up to 330 samples) and the
     * second window (331 to 480), used for deep-sleep shares, move totals and wake counts.
     */
    private final static int OFFSET_5_5 = 330;
    private final static int OFFSET_8 = 480;
    /**
     * Rates above the high limits or below the low limits are counted per sample; sex == 1 selects
     * the male limits, any other value the female ones.
     */
    private final static int HEART_HIGHT_MALE_MAX = 100;
    private final static int HEART_HIGHT_FEMALE_MAX = 100;
    private final static int HEART_LOW_MALE_MIN = 50;
    private final static int HEART_LOW_FEMALE_MIN = 50;
    private final static int BREATH_HIGHT_MALE_MAX = 20;
    private final static int BREATH_HIGHT_FEMALE_MAX = 22;
    private final static int BREATH_LOW_MALE_MIN = 10;
    private final static int BREATH_LOW_FEMALE_MIN = 12;

    /**
     * Each VAL and MAX pair below is used as min(count * VAL, MAX) points taken from 100.
     */
    private final static double HEART_HIGHT_DEDUCTION_VAL = 0.2f;
    private final static double HEART_HIGHT_DEDUCTION_MAX = 20.0;

    private final static double HEART_LOW_DEDUCTION_VAL = 0.1f;
    private final static double HEART_LOW_DEDUCTION_MAX = 20.0;

    private final static double BREATH_HIGHT_DEDUCTION_VAL = 0.2f;
    private final static double BREATH_HIGHT_DEDUCTION_MAX = 20.0;

    private final static double BREATH_LOW_DEDUCTION_VAL = 0.1f;
    private final static double BREATH_LOW_DEDUCTION_MAX = 10.0;

    private final static double BREATH_STOP_DEDUCTION_VAL_1 = 2.0; //up to 5 breath stops
    private final static double BREATH_STOP_DEDUCTION_VAL_2 = 4.0; //more than 5 breath stops
    private final static double BREATH_STOP_DEDUCTION_MAX = 40.0;

    private final static double HEART_STOP_DEDUCTION_VAL = 50.0;
    private final static double HEART_STOP_DEDUCTION_MAX = 100.0;

    /**
     * Per-sample charge outside the sleep length range, e.g. 4/30 per sample below 360, so a
     * 300-sample sleep loses 60 * 4/30 = 8 points.
     */
    private final static double SLEEP_TIME_DEDUCTION_VAL_1 = 4.0f /30.0f; //below SLEEP_TIME_MIN
    private final static double SLEEP_TIME_DEDUCTION_VAL_2 = 2.0f /30.0f; //above SLEEP_TIME_MAX
    private final static double SLEEP_TIME_DEDUCTION_MAX = 18.0;

    /**
     * The first leave-bed event costs VAL_1 and each further one VAL_2, with the further part
     * capped at MAX.
     */
    private final static double LEAVE_CNT_DEDUCTION_VAL_1 = 2.0;
    private final static double LEAVE_CNT_DEDUCTION_VAL_2 = 4.0;
    private final static double LEAVE_CNT_DEDUCTION_MAX = 20.0;

    /**
     * Deep-share deductions apply only when the whole-night deep share is at most
     * DEEP_PERCENT_MIN_1; the two window parts together are capped at DEEP_PERCENT_DEDUCTION_MAX.
     */
    private final static double DEEP_PERCENT_DEDUCTION_VAL_1 = 0.75; //below DEEP_PERCENT_MIN_1
    private final static double DEEP_PERCENT_DEDUCTION_MAX_1 = 15.0;

    private final static double DEEP_PERCENT_DEDUCTION_VAL_2 = 0.5; //below DEEP_PERCENT_MIN_2
    private final static double DEEP_PERCENT_DEDUCTION_MAX_2 = 5;

    private final static double DEEP_PERCENT_DEDUCTION_MAX = 20.0;
    private final static int DEEP_PERCENT_MIN_1 = 25;
    private final static int DEEP_PERCENT_MIN_2 = 15;

    /**
     * Points per weighted move above BODY_MOVE_CNT in the first window, capped at
     * BODY_MOVE_INCREASE_MAX.
     */
    private final static double BODY_MOVE_INCREASE_VAL_1 = 0.1f;
    private final static double BODY_MOVE_INCREASE_VAL_2 = 0.05f;
    private final static double BODY_MOVE_INCREASE_MAX = 7.0;

    /**
     * Points per wake event: little or big, in the first window (suffix 1) or the second window
     * (suffix 2); each part and their total are capped at WAKE_ASLLEP_INCREASE_MAX.
     */
    private final static double WAKE_LITTLE_INCREASE_VAL_1 = 2.0;
    private final static double WAKE_BIG_INCREASE_VAL_1 = 4.0;
    private final static double WAKE_LITTLE_INCREASE_VAL_2 = 1.0;
    private final static double WAKE_BIG_INCREASE_VAL_2 = 2.0;
    private final static double WAKE_ASLLEP_INCREASE_MAX = 20.0;

    /**
     * Points per minute of a late start, e.g. 2/24 per minute makes a 23:30 start cost 2.5 points.
     */
    private final static double START_SLEEP_INCREASE_VAL = 2.0f /24.0f;
    private final static double START_SLEEP_INCREASE_MAX = 15.0;

    /**
     * e.g. a fall-asleep index of 45 costs (45 - 15) * 0.3 = 9 points.
     */
    private final static double FALL_ASLLEP_INCREASE_VAL = 0.3f; //beyond FALL_ASLLEP_TIME
    private final static double FALL_ASLLEP_INCREASE_MAX = 15.0;

    /**
     * Stage codes written to SleepStages; the staging and scoring steps compare against these
     * values.
     */
    public final static byte WAKE = 0;
    public final static byte LIGHT = 1;
    public final static byte REM = 2;
    public final static byte DEEP = 3;

    /**
     * Returns a new zero-filled array; get_wake_up_plot relies on that zero fill for the unfilled
     * tail of its reversed copies.
     */
    public static byte[] MyMallocByte(int size)
    {
        byte[] btMyByte;
        btMyByte = new byte[size];
        return btMyByte;
    }

    public static short[] MyMallocShort(int size)
    {
        short[] btMyByte;
        btMyByte = new short[size];
        return btMyByte;
    }

    public static int[] MyMallocInt(int size)
    {
        int[] btMyByte;
        btMyByte = new int[size];
        return btMyByte;
    }

    /**
     * Averages the non-zero entries in [in_array_start, in_array_end), clipped to the array
     * length, so zeros count as missing readings; e.g. {0, 60, 70} over 0..3 gives 65, and a range
     * with no non-zero entry gives 0.
     */
    public static float get_avg_array(int in_array_start,int in_array_end,byte[] in_array)
    {
        int i;
        float AvgHeartRate =0.0f;
        int SumHeartRate =0,CntHeartRate =0;
        for(i=in_array_start;i<in_array_end && i< in_array.length; i++)
        {
            if(in_array[i]!=0)
            {
                SumHeartRate =SumHeartRate +in_array[i];
                CntHeartRate =CntHeartRate +1;
            }
        }
        if( CntHeartRate != 0 )
        {
            AvgHeartRate = (float)SumHeartRate/(float)CntHeartRate;
        }

        return AvgHeartRate;
    }

    /**
     * Returns the index where sleep is judged to start: after the bed is entered, once heart rate
     * has settled below 110 percent of AvgHeartRate and a window has no turnover, no leave-bed
     * sample and little body movement. Its first 30 btLeave entries are read directly, so the
     * arrays need at least 30 samples, and all must be as long as btLeave.
     */
    public static int get_fall_sleep_plot(byte[] btTurnOver, byte[] btBodyMove, byte[] btLeave, byte[] heartRateAry, float AvgHeartRate)
    {
        int i,j,k;

        int FallSleepPlot = 0;
        int check_ok_flag =0,flag=0,flag_move;
        int cnt_body_move;
        int cnt_body_move_1;
        int in_cnt_min = 30;

        float AvgHeartRateUp;
        float AvgHeartRate_1;
        int flag_1;
        int in_array_start,in_array_end;

        int in_bed_offset,last_in_bed_30 = 0;
        // Every array is indexed up to this length, taken from btLeave.
        int in_array_len = btLeave.length;

        //last leave-bed sample within the first 30 samples
        for(i =0; i < in_cnt_min; i++)
        {
            if(btLeave[i] > 0)
            {
                last_in_bed_30 = i;
            }

        }

        // From the last leave-bed sample in the first 30, walks forward to the first in-bed sample
        // and keeps the index after it; e.g. leaving at 3..7 gives 9, and no leave-bed sample at
        // all gives 1 since index 0 is already in bed.
        for(i =last_in_bed_30;i < in_array_len; i++)
        {
            if(btLeave[i] <= 0)
            {
                last_in_bed_30 = i+1;
                break;
            }

        }

        // Start of the heart-rate settling search.
        in_bed_offset = last_in_bed_30;

        //skip while the heart rate stays 10% above the average
        AvgHeartRateUp = AvgHeartRate * 1.1f;
        for(i=in_bed_offset;i<in_array_len;i++)
        {
            in_array_start = i;
            in_array_end = in_array_start + 5;
            // Windows are clipped at the array end, and a window starting past the end averages 0,
            // which counts as calm.
            AvgHeartRate_1 = get_avg_array(in_array_start,Math.min(in_array_end,in_array_len),heartRateAry);

            // in_bed_offset moves on only when this position's own 5-sample window is high; a
            // position whose own window is calm but a following window is high is passed over
            // without moving it.
            if (AvgHeartRate_1  >= AvgHeartRateUp)
            {
                in_bed_offset++;
                continue;
            }
            else
            {
                //the next two blocks of 5 samples must stay below the raised average too
                flag_1 = 0;
                in_array_start = in_array_end;
                in_array_end = in_array_start + 5;
                AvgHeartRate_1 = get_avg_array(in_array_start,Math.min(in_array_end,in_array_len),heartRateAry);
                if (AvgHeartRate_1  >= AvgHeartRateUp)
                {
                    flag_1 = 1;
                }
                in_array_start = in_array_end;
                in_array_end = in_array_start + 5;
                AvgHeartRate_1 = get_avg_array(in_array_start,Math.min(in_array_end,in_array_len),heartRateAry);
                if (AvgHeartRate_1  >= AvgHeartRateUp)
                {
                    flag_1 = 1;
                }

                // Stops at the first position whose three consecutive 5-sample windows all average
                // below the raised value; windows holding only zeros average 0 and count as calm.
                if(flag_1 == 0)
                {
                    break;
                }

            }

        }

        //first position whose next 6 samples hold no turn over before a leave-bed sample
        int last_turn_offset = 0;
        for(i=in_bed_offset;i<in_array_len;i++)
        {
            flag = 0;
            for(j = i; j < i+6 && j < in_array_len; j++)
            {
                if(btTurnOver[j] > 0)
                {
                    flag = 1;
                    break;
                }
                // A leave-bed sample ends the 6-sample check as if no turnover were seen, so that
                // position is accepted.
                if(btLeave[j] > 0)
                {
                    flag = 0;
                    break;
                }
            }
            if(flag == 0)
            {
                // Keeps the index after the accepted position; if none is accepted it stays 0.
                last_turn_offset = i+1;
                break;
            }
        }

        int t_FallSleepPlot,t_offset;
        in_cnt_min = 6;

        // Each pass restarts the candidate at last_turn_offset and ends the outer loop once
        // check_ok_flag is set.
        for(i = 0;i < in_array_len; i++)
        {
            check_ok_flag =0;
            t_FallSleepPlot = last_turn_offset;
            t_offset = last_turn_offset;

            // Each round tests candidate t_FallSleepPlot: no turnover in its 6 samples, no
            // leave-bed sample in 16, and fewer than 4 body moves in both the first 8 and the next
            // 8 samples.
            for(;;)
            {
                flag = 0;
                flag_move = 0;
                cnt_body_move = 0;
                cnt_body_move_1 = 0;
                for(k=t_FallSleepPlot;k<t_FallSleepPlot+in_cnt_min && k< in_array_len;k++)
                {
                    if(btTurnOver[k] > 0)
                    {
                        flag = 1;
                        break;
                    }
                }

                if(flag == 0)
                {

                    // Body moves are summed over t..t+8 and t+8..t+16 only when the turnover check
                    // passed; otherwise both sums stay 0.
                    for(k=t_FallSleepPlot; k<t_FallSleepPlot+in_cnt_min+2 && k< in_array_len; k++)
                    {
                        cnt_body_move = cnt_body_move+btBodyMove[k];
                    }
                    for(k=t_FallSleepPlot+in_cnt_min+2; k<t_FallSleepPlot+16 && k< in_array_len; k++)
                    {
                        cnt_body_move_1 = cnt_body_move_1+btBodyMove[k];
                    }
                    for(k=t_FallSleepPlot;k<t_FallSleepPlot+16 && k< in_array_len;k++)
                    {
                        if(btLeave[k] > 0)
                        {
                            flag = 1;
                        }
                    }

                }

                // Either 8-sample half reaching 4 rejects the candidate even without a turnover,
                // e.g. move values 1, 2 and 1 in the first half.
                if(cnt_body_move >= 4 || cnt_body_move_1 >= 4)
                {
                    flag_move = 1;
                    flag = 1;
                }
                if(flag == 0 && flag_move == 0)
                {
                    FallSleepPlot = t_FallSleepPlot;
                    check_ok_flag = 1;
                }
                else
                {
                    if (flag == 1)
                    {
                        // Searches back from t+6 to t+1 for the latest turnover so the next
                        // candidate starts after it; when none is found, as after a leave-bed
                        // rejection, t_offset keeps its old value and the candidate moves by 1.
                        for (k = t_FallSleepPlot + in_cnt_min; k > t_FallSleepPlot && k < in_array_len; k--)
                        {
                            if (btTurnOver[k] > 0)
                            {
                                t_offset = k + 1;
                                break;
                            }
                        }
                    }
                    // Too much movement jumps a whole 6-sample window; otherwise the candidate
                    // becomes t_offset+1, e.g. a turnover at 13 when t is 10 gives t_offset 14 and
                    // the next candidate 15.
                    if( flag_move == 1)
                    {
                        t_FallSleepPlot = t_FallSleepPlot +in_cnt_min;
                    }
                    else
                    {
                        t_FallSleepPlot = t_offset +1;
                        t_offset = t_FallSleepPlot;
                    }
                    // When no candidate fits before the end, the last index becomes the
                    // fall-asleep point and the round ends.
                    if(t_FallSleepPlot+in_cnt_min >= in_array_len) {
                        check_ok_flag = 0;
                        flag = 0;
                        FallSleepPlot = in_array_len - 1;
                    }

                    if (flag == 1)
                        continue;
                }

                break;

            }

            if (check_ok_flag == 1)
            {
                break;
            }

        }

        // An index of 0 is replaced by 10.
        if (FallSleepPlot == 0)
        {
            FallSleepPlot = 10;
        }

        // If the bed was entered after the chosen point, sleep is placed 5 samples after that
        // entry instead.
        if (last_in_bed_30 > FallSleepPlot)
        {
            FallSleepPlot = last_in_bed_30 +5;
        }

        return FallSleepPlot;
    }

    /**
     * Returns how many samples at the end of the night are awake. It finds where the bed is left
     * near the end, reverses the four arrays from just before that point and reuses
     * get_fall_sleep_plot on them, so that result counts samples backward. The result is at least
     * 5, and the arrays must hold at least 30 samples.
     */
    public static int get_wake_up_plot(byte[] btTurnOver, byte[] btBodyMove, byte[] btLeave, byte[] heartRateAry, int FallSleepPlot, float AvgHeartRate)
    {
        int i;

        int in_array_len = btTurnOver.length;
        int in_array_offset = 0;
        int tmp_WakeSleepPlot = 0;

        // If sample len-30 is a leave-bed sample, the last in-bed sample at or before it is used;
        // otherwise the first leave-bed sample in the last 30. tmp_WakeSleepPlot stays 0 when none
        // is found.
        if(btLeave[in_array_len-30] > 0)
        {
            for(i=in_array_len-30; i>0;i--)
            {
                if(btLeave[i] <= 0)
                {
                    tmp_WakeSleepPlot = tmp_WakeSleepPlot+i;
                    break;
                }
            }
        }
        else
        {
            for(i = in_array_len-30; i < in_array_len; i++)
            {
                if(btLeave[i] > 0)
                {
                    tmp_WakeSleepPlot = tmp_WakeSleepPlot+i;
                    break;
                }
            }
        }

        in_array_offset = 1;
        if(tmp_WakeSleepPlot > 0)
        {
            // The reversed copy starts one sample before the found index, e.g. len 500 and a first
            // leave-bed sample at 480 give offset 21 and a copy starting at 479; with nothing
            // found the offset is 1 and the copy starts at the last sample.
            in_array_offset = in_array_len - tmp_WakeSleepPlot +1;
        }

        //reverse the arrays so that the wake up plot is found like a fall asleep plot
        byte[] btMyByte,btTurnOver_1,btBodyMove_1,btLeave_1,heartRateAry_1;
        // Each copy has len entries but only len-offset+1 are filled; the rest stay zero, which
        // reads as no turnover, no move, in bed and a missing heart rate.
        btMyByte = MyMallocByte(in_array_len);
        btTurnOver_1 = btMyByte;
        int cc =0;
        for(i=in_array_len-in_array_offset;i>=0; i--) {
            btTurnOver_1[cc++] = btTurnOver[i];
        }

        btMyByte = MyMallocByte(in_array_len);
        btBodyMove_1 = btMyByte;
        cc =0;
        for(i=in_array_len-in_array_offset; i>=0; i--) {
            btBodyMove_1[cc++] = btBodyMove[i];
        }

        btMyByte = MyMallocByte(in_array_len);
        btLeave_1 = btMyByte;
        cc =0;
        for(i=in_array_len-in_array_offset; i>=0; i--) {
            btLeave_1[cc++] = btLeave[i];
        }

        btMyByte = MyMallocByte(in_array_len);
        heartRateAry_1 = btMyByte;
        cc =0;
        for(i=in_array_len-in_array_offset; i>=0; i--) {
            heartRateAry_1[cc++] = heartRateAry[i];
        }

        // AvgHeartRate is the forward average passed in, so the settling test uses the same
        // threshold as the fall-asleep search.
        tmp_WakeSleepPlot =  get_fall_sleep_plot(btTurnOver_1,btBodyMove_1,btLeave_1,heartRateAry_1,AvgHeartRate);
        // The backward count is capped at the number of samples after FallSleepPlot.
        if(tmp_WakeSleepPlot >= in_array_len-FallSleepPlot)
        {
            tmp_WakeSleepPlot = in_array_len - FallSleepPlot;
        }

        // The skipped tail is added back, e.g. offset 21 and a backward index of 12 give 33, so
        // samples after index 467 are awake; values below 5 are raised to 5.
        in_array_offset += tmp_WakeSleepPlot;
        if(in_array_offset < 5)
        {
            in_array_offset = 5;
        }

        return in_array_offset;
    }

    /**
     * Result of SleepAnaly; durations and counts are in samples and percentages are whole numbers.
     */
    public static class SleepAnalysis {
        public short QualityScale = 0;      //Sleep quality score
        /**
         * One stage code per input sample, as long as the input arrays.
         */
        public byte SleepStages[] = null;    //Sleep stages data array

        public short MdAverHeartRate = 0;       //Sleep average heart rate
        public short MdAverBreathRate = 0;      //Sleep average breath rate
        /**
         * Holds the fall-asleep index; samples before it are WAKE.
         */
        public short MdFallasleepTime = 0;      //Sleep fall asleep time
        /**
         * Holds the number of trailing awake samples (LEAVE_OUT_TIME), not a clock time.
         */
        public short MdWakeUpTime = 0;          //Sleep wake up time
        public short MdLeaveBedCnt = 0;         //Sleep leave bed count
        public short MdTurnOverCnt = 0;         //Sleep turn over count
        public short MdBodyMoveCnt = 0;         //Sleep body move count
        public short MdHeartStopCnt = 0;        //Sleep heart stop count
        public short MdBreathStopCnt = 0;       //Sleep breath stop count
        public short MdDeepSleepPerc = 0;       //Sleep deep sleep percent
        public short MdRemSleepPerc = 0;        //Sleep rem sleep percent
        public short MdLightSleepPerc = 0;      //Sleep light sleep percent
        public short MdWakeSleepPerc = 0;       //Sleep wake sleep percent
        public short MdWakeAllTime = 0;         //Sleep wake time
        public short MdLightAllTime = 0;        //Sleep light sleep time
        public short MdRemAllTime = 0;          //Sleep rem sleep time
        public short MdDeepAllTime = 0;         //Sleep deep sleep time
        /**
         * Sum of big wake events and counted leave-bed events.
         */
        public short MdWakeAllTimes = 0;        //Sleep wake up times
        public int MdBreathStopAllTime = 0;   //Sleep breath stop time
        public int MdHeartStopAllTime = 0;    //Sleep heart stop time
        public int MdLeaveBedAllTime = 0;     //Sleep leave bed time
        public short MdHeartRateMax = 0;        //Sleep max heart rate
        public short MdBreathRateMax = 0;       //Sleep max breath rate
        public short MdHeartRateMin = 0;        //Sleep min heart rate
        public short MdBreathRateMin = 0;       //Sleep min breath rate
        public short MdHeartRateHigthAllTime = 0; //Sleep heart rate more than 100 count
        public short MdHeartRateLowAllTime = 0;   //Sleep heart rate less than 50 count
        public short MdBreathRateHigthAllTime = 0;//Sleep breath rate more than 20 (22 when sex is not 1) count
        public short MdBreathRateLowAllTime = 0;  //Sleep breath rate less than 10 (12 when sex is not 1) count
        /**
         * Samples between the fall-asleep index and the trailing awake part.
         */
        public short mdSleepAllTime  = 0;     //Sleep all time
    }

    /**
     * Analyzes one night; all four arrays are indexed by sample and must be at least as long as
     * breathRateAry. start_time and timezone are in seconds, and sex == 1 selects the male limits.
     * Returns null for fewer than 180 samples. It writes the static LEAVE_OUT_TIME, so calls
     * running at the same time share that value.
     */
    public final SleepAnalysis SleepAnaly(int start_time, int timezone, int sex, int offset, byte[] breathRateAry, byte[] heartRateAry, byte[] statusAry, byte[] statusValueAry) throws IOException
    {
        int i,j,k,cc;
        if (breathRateAry.length < 3*60)
            return null;
        SleepAnalysis SleepData = new SleepAnalysis();

        int tt, tt_res;

        if (breathRateAry.length < 3*60)
        {
            int breath_stop_cnt_ = 0;
            int heart_stop_cnt_ = 0;
            int last_status_ = -1;
            for (i = 0; i < breathRateAry.length; i++)
            {
                if (statusAry[i] == BreathStop && last_status_ != BreathStop)
                    breath_stop_cnt_++;
                if (statusAry[i] == HeartStop && last_status_ != HeartStop)
                    heart_stop_cnt_++;
                last_status_ = statusAry[i];
            }

            SleepData.MdBreathStopCnt = (short)breath_stop_cnt_;
            SleepData.MdHeartStopCnt = (short)heart_stop_cnt_;
            return SleepData;
        }

        int in_array_len = breathRateAry.length;
        byte[] btRate = MyMallocByte(in_array_len);

        // add all values for moveCnt and turnover
        byte[] btBodyMoveTurnOver = MyMallocByte(in_array_len);
        byte[] btBodyMove = MyMallocByte(in_array_len);
        byte[] btLeave = MyMallocByte(in_array_len);
        byte[] btTurnOver = MyMallocByte(in_array_len);

        byte[] btTurnOverWake = MyMallocByte(in_array_len);

        int wake_all_cnt_little=0,wake_all_cnt_little_1=0,wake_all_cnt_little_2=0;
        int wake_all_cnt_big=0,wake_all_cnt_big_1=0,wake_all_cnt_big_2=0;

        int s_hour=0,s_min=0;

        // With a UTC calendar, adding the zone offset to the start makes HOUR_OF_DAY and MINUTE
        // the local clock time, e.g. a 23:30 local start gives s_hour 23 and s_min 30.
        Calendar cl = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
        cl.clear();

        //start time and time zone offset are in seconds
        cl.setTimeInMillis((start_time+timezone) * 1000L);
        s_hour = cl.get(Calendar.HOUR_OF_DAY);
        s_min = cl.get(Calendar.MINUTE);

        //split the status values by status type
        for(i=0;i<in_array_len;i++)
        {
            // Splits each sample by status code: turnover and body move values go to separate
            // arrays and a combined one, leave-bed samples become 1, and other codes leave zeros.
            btBodyMoveTurnOver[i] = statusAry[i] == BodyMove || statusAry[i] == Turnover ? statusValueAry[i] : (byte)0;

            btBodyMove[i] = statusAry[i] == BodyMove ? statusValueAry[i] : (byte)0;

            btLeave[i] = statusAry[i] == LeaveBed ? (byte)1 : (byte)0;

            btTurnOver[i] = statusAry[i] == Turnover ? statusValueAry[i] : (byte)0;

            if (statusAry[i] == BodyMove) {
                btTurnOverWake[i] = statusValueAry[i];
            } else if (statusAry[i] == Turnover) {
                // The wake array weights a turnover twice as much as a body move, e.g. a turnover
                // value of 3 adds 6.
                btTurnOverWake[i] = (byte)(2*statusValueAry[i]);
            }
        }

        float AvgHeartRate_f;
        // The first pass averages over the whole night.
        AvgHeartRate_f = get_avg_array(0,heartRateAry.length,heartRateAry);

        int FallSleepPlot;

        // Fall-asleep and wake-up points are each found twice; the second run uses the heart-rate
        // average over the sleeping span found by the first, so awake samples at the edges no
        // longer raise the threshold.
        FallSleepPlot = get_fall_sleep_plot(btTurnOver, btBodyMove, btLeave, heartRateAry, AvgHeartRate_f);

        if(FallSleepPlot < 5)
        {
            FallSleepPlot = 5;
        }

        //compute sleep duration
        LEAVE_OUT_TIME = get_wake_up_plot(btTurnOver, btBodyMove, btLeave, heartRateAry, FallSleepPlot, AvgHeartRate_f);
        if( LEAVE_OUT_TIME <0)
        {return null;}

        //average heart rate between falling asleep and waking up
        AvgHeartRate_f = get_avg_array(FallSleepPlot,heartRateAry.length-LEAVE_OUT_TIME, heartRateAry);

        //compute fall asleep time
        FallSleepPlot = get_fall_sleep_plot(btTurnOver, btBodyMove, btLeave, heartRateAry, AvgHeartRate_f);

        if(FallSleepPlot < 5)
        {
            FallSleepPlot = 5;
        }

        //compute sleep duration
        LEAVE_OUT_TIME = get_wake_up_plot(btTurnOver, btBodyMove, btLeave, heartRateAry, FallSleepPlot,AvgHeartRate_f);

        if( LEAVE_OUT_TIME <0)
        {return null;}

        // Fall-asleep index kept for the wake-count window limits and the fall-asleep deduction.
        int fall_asleep_time_all_cnt = FallSleepPlot;

        int last_status = -1;

        int AverbreathRateSum = 0;//呼吸平均数
        int AverbreathRateCnt = 0;
        int AverHeartRateSum = 0;//心跳平均数
        int AverHeartRateCnt = 0;
        int AverBreathRate = 0;//平均呼吸
        int AverHeartRate = 0;//平均心率
        int heart_high_all_cnt = 0;
        int heart_low_all_cnt = 0;
        int breath_high_all_cnt = 0;
        int breath_low_all_cnt = 0;
        int breath_stop_all_cnt = 0;//呼吸停止次数
        int heart_stop_all_cnt = 0;//心率停止次数

        int leave_bed_cnt = 0;
        int trun_ove_all_cnt = 0;//翻身次数
        int body_move_all_cnt = 0;//体动次数
        int BreathStopAllTime = 0;//呼吸停止时间
        int HeartStopAllTime = 0;//心率停止时间
        int LeaveBedAllTime = 0; //LeaveBed all time
        // Extremes start from the first sleeping sample; the maxima then use every sleeping
        // sample, while the minima skip stop and leave-bed samples.
        int HeartRateMax = heartRateAry[FallSleepPlot];//最大心率
        int BreathRateMax = breathRateAry[FallSleepPlot];//最大呼吸
        int HeartRateMin = heartRateAry[FallSleepPlot];//最小心率
        int BreathRateMin = breathRateAry[FallSleepPlot];//最小呼吸

        int body_move_turn_over_all_cnt=0;
        int body_move_turn_over_all_cnt_1=0;
        int body_move_turn_over_all_cnt_2=0;
        int body_move_turn_over_all_cnt_plus_1=0;
        int body_move_turn_over_all_cnt_plus_2=0;

        // When the fall-asleep part and the trailing awake part cover the whole night, every
        // sample is WAKE and a fixed score of 5 is returned without the other fields.
        if( (FallSleepPlot + LEAVE_OUT_TIME ) >= in_array_len )
        {
            SleepData.SleepStages = new byte[in_array_len];
            for(i=0;i<in_array_len;i++)
                SleepData.SleepStages[i] = WAKE;
            SleepData.MdFallasleepTime = (short)in_array_len;
            SleepData.MdWakeUpTime = (short)0;
            SleepData.MdWakeSleepPerc = 100;
            SleepData.MdWakeAllTime = (short)in_array_len;
            SleepData.QualityScale = 5;

            return SleepData;
        }

        // Index of the last leave-bed sample seen, used to join leave-bed samples up to 4 apart
        // into one event.
        int LastLeaveBedIndex = 0;

        int btRate_cnt = 0;
        int btBodyMoveTurnOver_cnt = 0;
        int btBodyMove_cnt = 0;
        int btLeave_cnt = 0;
        int btTurnOver_cnt = 0;
        int btTurnOverWake_cnt = 0;

        // Walks the sleeping span [FallSleepPlot, len - LEAVE_OUT_TIME) once, collecting totals,
        // counts and extremes and copying each sample to the front of the working arrays.
        for(i = FallSleepPlot; i < in_array_len-LEAVE_OUT_TIME; i++)
        {
            // Moves within OFFSET_5_5 samples of the fall-asleep index go to the first window
            // sums, and the next 150 samples to the second; the plus sums count a turnover twice.
            if( i <= FallSleepPlot+OFFSET_5_5 && i < in_array_len-LEAVE_OUT_TIME)
            {
                body_move_turn_over_all_cnt_1 = body_move_turn_over_all_cnt_1 + btBodyMove[i] + btTurnOver[i];
                body_move_turn_over_all_cnt_plus_1 = body_move_turn_over_all_cnt_plus_1 + btBodyMove[i] + btTurnOver[i] * 2;
            }
            if( i >FallSleepPlot+OFFSET_5_5  && i <= FallSleepPlot+OFFSET_8 && i < in_array_len-LEAVE_OUT_TIME)
            {
                body_move_turn_over_all_cnt_2 = body_move_turn_over_all_cnt_2 + btBodyMove[i] + btTurnOver[i];
                body_move_turn_over_all_cnt_plus_2 = body_move_turn_over_all_cnt_plus_2 + btBodyMove[i] + btTurnOver[i] * 2;
            }
            body_move_turn_over_all_cnt = body_move_turn_over_all_cnt + btBodyMove[i] + btTurnOver[i];
            // Turnover and body move totals add status values, not sample counts.
            trun_ove_all_cnt = trun_ove_all_cnt + (statusAry[i] == Turnover?statusValueAry[i]:0);
            body_move_all_cnt = body_move_all_cnt + (statusAry[i] == BodyMove?statusValueAry[i]:0);

            // A stop is counted once per run of consecutive stop samples, while its time adds the
            // status value of each sample.
            if (statusAry[i] == BreathStop)
            {
                BreathStopAllTime += statusValueAry[i];
                if (last_status != BreathStop) breath_stop_all_cnt++;
            }

            if (statusAry[i] == HeartStop)
            {
                HeartStopAllTime += statusValueAry[i];
                if (last_status != HeartStop) heart_stop_all_cnt++;
            }

            if (statusAry[i] == LeaveBed){
                LeaveBedAllTime += statusValueAry[i];
                // e.g. leave-bed samples at 100 and 103 with other codes between count once, since
                // 103 - 100 is not above 4.
                if (last_status != LeaveBed && (i - LastLeaveBedIndex > 4) ) leave_bed_cnt++;
                LastLeaveBedIndex = i;
            }

            // The breath and heart averages leave out stop and leave-bed samples.
            if (statusAry[i] != BreathStop && statusAry[i] != LeaveBed)
            {
                AverbreathRateSum += breathRateAry[i];
                AverbreathRateCnt = AverbreathRateCnt + 1;
            }

            if (statusAry[i] != HeartStop && statusAry[i] != LeaveBed)
            {
                AverHeartRateSum += heartRateAry[i];
                AverHeartRateCnt = AverHeartRateCnt + 1;
            }

            last_status = statusAry[i];

            if (heartRateAry[i] > HeartRateMax) HeartRateMax = heartRateAry[i];

            if (breathRateAry[i] > BreathRateMax) BreathRateMax = breathRateAry[i];

            if (statusAry[i] != HeartStop && statusAry[i] != LeaveBed)
            if (heartRateAry[i] < HeartRateMin) HeartRateMin = heartRateAry[i];

            if (statusAry[i] != BreathStop && statusAry[i] != LeaveBed)
            if ((breathRateAry[i] < BreathRateMin) ) BreathRateMin = breathRateAry[i];

            if (sex == 1)
            {
                // & 255 reads the byte as 0..255, so rates above 127 compare as high instead of
                // negative.
                if((heartRateAry[i] & (255) )> HEART_HIGHT_MALE_MAX) heart_high_all_cnt = heart_high_all_cnt + 1;
            }
            else
            {
                if ((heartRateAry[i] & (255)) > HEART_HIGHT_FEMALE_MAX) heart_high_all_cnt = heart_high_all_cnt + 1;
            }

            if (sex == 1)
            {
                // Low rates are not counted while out of bed; btLeave[i] still holds the original
                // value because compaction has only written to lower indices.
                if( (heartRateAry[i] & (255)) < HEART_LOW_MALE_MIN && (btLeave[i] != 1)) heart_low_all_cnt = heart_low_all_cnt + 1;
            }
            else
            {
                if ((heartRateAry[i] & (255)) < HEART_LOW_FEMALE_MIN && (btLeave[i] != 1)) heart_low_all_cnt = heart_low_all_cnt + 1;
            }

            if (sex == 1)
            {
                if( (breathRateAry[i] & (255)) > BREATH_HIGHT_MALE_MAX  ) breath_high_all_cnt = breath_high_all_cnt + 1;
            }
            else
            {
                if( (breathRateAry[i] & (255)) > BREATH_HIGHT_FEMALE_MAX  ) breath_high_all_cnt = breath_high_all_cnt + 1;
            }

            if (sex == 1)
            {
                if( (breathRateAry[i] & (255)) < BREATH_LOW_MALE_MIN && (btLeave[i] != 1) ) breath_low_all_cnt = breath_low_all_cnt + 1;
            }
            else
            {
                if( (breathRateAry[i] & (255)) < BREATH_LOW_FEMALE_MIN && (btLeave[i] != 1) ) breath_low_all_cnt = breath_low_all_cnt + 1;
            }

            //compact the sleeping part to the start of the arrays
            btRate[btRate_cnt++] = heartRateAry[i];
            // Compaction writes index i - FallSleepPlot, which is never above i, so each later
            // read at a higher index still sees the original data.
            btBodyMoveTurnOver[btBodyMoveTurnOver_cnt++] = btBodyMoveTurnOver[i];
            btBodyMove[btBodyMove_cnt++] = btBodyMove[i];

            btLeave[btLeave_cnt++] = btLeave[i];
            btTurnOver[btTurnOver_cnt++] = btTurnOver[i];

            btTurnOverWake[btTurnOverWake_cnt++] = btTurnOverWake[i];

        }

        // Averages are rounded half up, e.g. 6380 over 100 samples gives 63.8 and then 64.
        if (AverbreathRateCnt > 0)
        {
            AverBreathRate = (int)((float) AverbreathRateSum / (float)AverbreathRateCnt + 0.5);
        }
        if( AverHeartRateCnt > 0 )
        {
            AverHeartRate = (int)((float)AverHeartRateSum / (float)AverHeartRateCnt + 0.5);
        }

        // tt whole blocks; the remainder tt_res goes to the last block.
        tt = btRate_cnt/PLOT_10MIN;
        tt_res = btRate_cnt%PLOT_10MIN;

        //Calculate the movement per block
        int cnt_move = 0,sum_cnt_move=0,cnt = 0,tt_i;
        int sum_hrt = 0;
        byte[] cnt_move_val;
        byte[] sv_hrt_array;

        cnt_move_val = MyMallocByte(tt);
        sv_hrt_array = MyMallocByte(tt);

        // For each block, sums the positive combined move values into cnt_move_val and counts
        // blocks with any movement.
        for(i=0;i<tt;i++)
        {
            if(i < tt-1)
            {
                for(tt_i=i*PLOT_10MIN;tt_i < i * PLOT_10MIN+PLOT_10MIN && tt_i < btRate_cnt;tt_i++) {
                    if (btBodyMoveTurnOver[tt_i] > 0)
                    {
                        cnt_move = cnt_move + btBodyMoveTurnOver[tt_i];
                    }
                    sum_hrt += btRate[tt_i];
                }
            }
            else
            {
                //the last block also takes the remainder
                for(tt_i=i*PLOT_10MIN;tt_i < i * PLOT_10MIN+PLOT_10MIN+tt_res && tt_i < btRate_cnt;tt_i++) {
                    if (btBodyMoveTurnOver[tt_i] > 0)
                    {
                        cnt_move = cnt_move + btBodyMoveTurnOver[tt_i];
                    }
                    sum_hrt += btRate[tt_i];
                }
            }
            cnt_move_val[i] = (byte)(cnt_move&255);
            if(cnt_move_val[i] !=0)
            {
                cnt = cnt + 1;
            }

            sum_cnt_move = sum_cnt_move+cnt_move;
            cnt_move = 0;
            sv_hrt_array[i] = (byte)((float)sum_hrt/(float)(PLOT_10MIN)+0.5);
            sum_hrt = 0;

        }

        int avg = 0;
        if(cnt>0)
        {
            avg = (int)((float)sum_cnt_move/(float)cnt+0.5);
        }
        byte [] tmp_cnt_move_val,move_max_val,move_max;
        int move_max_val_count = 0,move_max_index = 0;
        int jj;

        tmp_cnt_move_val = MyMallocByte(tt);
        tmp_cnt_move_val = Arrays.copyOf(cnt_move_val,tt);
        // A sorted copy puts the largest block totals at the end.
        Arrays.sort(tmp_cnt_move_val);

        //pick the largest movement values
        move_max_val = MyMallocByte(100);

        // Takes up to 10 of the largest values (6 when there are at most 10 blocks), walking down
        // but stopping before index 0, so the smallest is not taken; e.g. 8 blocks give the values
        // at indices 7 down to 2.
        if(tt>10)
        {
            for(i=tt-1;i>0;i--)
            {

                move_max_val[move_max_val_count]=tmp_cnt_move_val[i];
                move_max_val_count++;
                if(move_max_val_count == 10)
                    break;

            }
        }
        else
        {
            for(i=tt-1;i>0;i--)
            {

                move_max_val[move_max_val_count]=tmp_cnt_move_val[i];
                move_max_val_count++;
                if(move_max_val_count == 6)
                    break;

            }
        }

        Arrays.sort(move_max_val,0,move_max_val_count);

        //blocks holding one of the largest movement values
        move_max = MyMallocByte(100);
        jj=0;
        // Marks each block whose total equals one of the chosen values, in block order, so ties
        // can add more peaks than values were chosen.
        for(i=0;i<tt;i++)
        {
            int move_max_flag = 0;
            for(jj=0;jj<move_max_val_count;jj++)
            {
                if(cnt_move_val[i] == move_max_val[jj])
                {
                    move_max_flag = 1;
                    break;
                }
            }
            if(move_max_flag == 1)
            {
                move_max[move_max_index] = (byte)(i & 0xff);
                move_max_index++;
            }
        }

        //drop peaks closer together than a sleep cycle
        for(i=0;i<move_max_index-1 && i < 100 && i >= 0;i++)
        {
            if(i+1 < move_max_index-1 && i + 1 < 100)
            {
                // Two peaks 1 to 3 blocks apart are too close: the later one is removed by
                // shifting the rest down and the scan restarts from the first pair, e.g. peaks 2,
                // 4, 9 become 2, 9.
                if ((move_max[i + 1] - move_max[i]) * PLOT_10MIN < SLEEP_CYCLE_MIN_TIME && ((move_max[i + 1] - move_max[i]) > 0))
                {
                    for(j=i+1;j<move_max_index;j++)
                        move_max[j] = move_max[j+1];
                    i=-1;
                    move_max_index = move_max_index-1;
                }
            }
            else
            {
                // For the last pair the later block replaces the earlier one, e.g. 2, 9, 11 become
                // 2, 11.
                if ((move_max[i + 1] - move_max[i]) * PLOT_10MIN < SLEEP_CYCLE_MIN_TIME && (move_max[i + 1] - move_max[i] > 0))
                {
                    move_max[i] = move_max[i + 1];
                    i = -1;
                    move_max_index = move_max_index - 1;
                }
            }
        }

        if(move_max_index >= 1)
        {
            // The last block becomes an extra peak unless the last peak lies within 4 blocks of
            // it; e.g. with tt 12, a last peak at 9 adds nothing and one at 6 adds 11.
            if((tt-1-move_max[move_max_index-1]) * PLOT_10MIN < SLEEP_CYCLE_MIN_TIME)
            {
            }
            else
            {
                move_max[move_max_index] = (byte)((tt-1) & 0xff);
                move_max_index++;
            }
        }

        //low movement blocks between the peaks are deep sleep
        byte[] deep_sleep_array;
        int deep_sleep_index = 0;

        deep_sleep_array = MyMallocByte(100);

        int start_i,end_i;

        // Blocks before the first peak are deep candidates only if that peak is at least 4 blocks
        // in, and then only with a move total of at most 2.
        if(move_max[0] * PLOT_10MIN >= SLEEP_CYCLE_MIN_TIME)
        {

            start_i = 0;
            end_i = move_max[0];

            for(i=start_i;i<end_i;i++)
            {

                if(cnt_move_val[i] <= 2 && deep_sleep_index < 100)
                {
                    deep_sleep_array[deep_sleep_index] = (byte)(i&0xff);
                    deep_sleep_index++;
                }

            }

        }
        for (i = 0; i < move_max_index-1 && i < 100; i++) {

            start_i = move_max[i];
            end_i = move_max[i+1];

            for (j = start_i; j < end_i; j++)
            {
                // Between peaks, blocks with j*20 + FallSleepPlot up to OFFSET_5_5 accept totals
                // up to 2, later ones only up to 1; a peak block itself can enter this list.
                if(j*PLOT_10MIN + FallSleepPlot <= OFFSET_5_5)
                {
                    if(cnt_move_val[j] <= 2 && deep_sleep_index < 100)
                    {
                        deep_sleep_array[deep_sleep_index] = (byte)(j&0xff);
                        deep_sleep_index++;
                    }}
                else{
                    if(cnt_move_val[j] <= 1 && deep_sleep_index < 100)
                    {
                        deep_sleep_array[deep_sleep_index] = (byte)(j&0xff);
                        deep_sleep_index++;
                    }
                }

            }

        }
        byte[] sleep_val;
        sleep_val = MyMallocByte(tt);
        int move_max_count = 0;
        int deep_sleep_count = 0;

        for(i=0;i<tt;i++)
        {
            // Two cursors walk the ascending peak and deep lists alongside the block index: a peak
            // block is REM and also consumes a matching deep entry, a block on the deep list is
            // DEEP, and any other block is LIGHT. Each cursor resets to 0 after its last entry.
            if(move_max_count < 100 &&  i == move_max[move_max_count])
            {
                sleep_val[i] = REM;
                move_max_count++;
                if(move_max_count == move_max_index)
                    move_max_count = 0;

                if(deep_sleep_count < 100 && i == deep_sleep_array[deep_sleep_count])
                {
                    deep_sleep_count++;
                }
            }
            else if(deep_sleep_count < 100 && i == deep_sleep_array[deep_sleep_count])
            {

                sleep_val[i] = DEEP;
                deep_sleep_count++;
                if(deep_sleep_count == deep_sleep_index)
                    deep_sleep_count = 0;

            }
            else if(move_max_count  < 100 && i == move_max[move_max_count] && (i == 0 || i == tt-1))
            {
                sleep_val[i] = WAKE;
            }
            else
            {

                sleep_val[i] =  LIGHT;

            }

        }

        //
        //Leave Bed Correction
        //

        int leave_flag=0,leave_offset=0,leave_count = 0;

        byte[] leave_val_index,leave_val_index_offset;
        int[] leave_val_index_cnt,leave_val_all_offset;
        int leave_val_all_offset_count=0;

        int leave_val_count=0,leave_val_offset_count=0,leave_val_cnt_count=0;

        leave_val_index = MyMallocByte(100);
        leave_val_index_offset = MyMallocByte(100);
        leave_val_index_cnt = MyMallocInt(100);
        leave_val_all_offset = MyMallocInt(100);

        // For each block, finds the first and last leave-bed sample and records the block index,
        // the first sample's position in the block and the span from first to last; e.g. leave-bed
        // samples at 65..70 in block 3 give offset 5 and count 6.
        for(i=0;i<tt;i++)
        {
            start_i = 0;
            end_i = 0;
            if(i < tt-1)
            {
                for (tt_i = i * PLOT_10MIN; tt_i < i * PLOT_10MIN + PLOT_10MIN&& tt_i < btRate_cnt; tt_i++) {
                    if (btLeave[tt_i] > 0) {
                        leave_flag = 1;
                        leave_offset = tt_i % PLOT_10MIN;
                        start_i = tt_i;
                        break;
                    }
                }

                if (leave_flag == 1) {
                    // Searches backward from the block end for the last leave-bed sample of the
                    // block.
                    for (tt_i = i * PLOT_10MIN + PLOT_10MIN - 1; tt_i >= i * PLOT_10MIN && tt_i<btRate_cnt; tt_i--) {
                        if (btLeave[tt_i] > 0) {
                            end_i = tt_i;
                            break;
                        }
                    }

                    leave_count = end_i - start_i + 1;

                }
            }
            else
            {
                for (tt_i = i * PLOT_10MIN; tt_i < i * PLOT_10MIN + PLOT_10MIN + tt_res && tt_i < btRate_cnt; tt_i++)
                {
                    if (btLeave[tt_i] > 0)
                    {
                        leave_flag = 1;
                        // In the last block, positions past the 20th sample keep their true offset
                        // by adding 20 back, e.g. position 24 of that block gives 24 rather than
                        // 4.
                        if(tt_i - i * PLOT_10MIN >= PLOT_10MIN){
                            leave_offset = tt_i % PLOT_10MIN + PLOT_10MIN;
                        }
                        else{
                            leave_offset = tt_i % PLOT_10MIN;
                        }

                        start_i = tt_i;

                        break;
                    }
                }

                if (leave_flag == 1) {

                    for (tt_i = i * PLOT_10MIN + PLOT_10MIN + tt_res - 1; tt_i >= i * PLOT_10MIN && tt_i<btRate_cnt; tt_i--) {
                        if (btLeave[tt_i] > 0) {
                            end_i = tt_i;
                            break;
                        }
                    }

                    leave_count = end_i - start_i + 1;

                }
            }

            // A block is recorded only while each of the four lists still has room, at most 100
            // entries.
            if (leave_flag == 1 && leave_val_count < 100 && leave_val_offset_count < 100 && leave_val_cnt_count < 100 && leave_val_all_offset_count < 100)
            {

                leave_val_index[leave_val_count] = (byte)(i&(255)) ;
                leave_val_count++;

                leave_val_index_offset[leave_val_offset_count] = (byte)(leave_offset&(255)) ;
                leave_val_offset_count++;

                leave_val_index_cnt[leave_val_cnt_count] = leave_count;
                leave_val_cnt_count++;

                leave_val_all_offset[leave_val_all_offset_count] = i * PLOT_10MIN + leave_offset;
                leave_val_all_offset_count++;

            }

            leave_flag = 0;
            leave_offset = 0;

        }

        // Any leave-bed sample makes its whole block WAKE at block level, before the finer
        // per-sample marking further down.
        for(i=0;i<leave_val_count && i < 100;i++)
        {
            sleep_val[leave_val_index[i]] = WAKE;
        }

        //turn over and movement per wake block
        int tt_w = btRate_cnt/WAKE_SLEEP_SCALE_INDEX;
        // Wake activity per 15-sample block, summing the turnover-weighted values over the
        // compacted span.
        int cnt_over = 0;
        byte[] cnt_over_val = MyMallocByte(tt_w);
        byte[] wake_cnt_index_val;
        byte[] wake_cnt_index_val_1;
        byte[] wake_cnt_index_val_2;
        int wake_cnt_index_val_count_1 = 0,wake_cnt_index_val_count_2 = 0;

        int cnt_turn_over = 0,cnt_turn_over_max = 0;

        int wake_cnt_index_val_count = 0;

        int start_leave_i =0,end_leave_i=0;

        for(i=0;i<tt_w;i++)
        {

            for(tt_i=i*WAKE_SLEEP_SCALE_INDEX;tt_i < i * WAKE_SLEEP_SCALE_INDEX+WAKE_SLEEP_SCALE_INDEX && tt_i < in_array_len;tt_i++)
            {
                if(btTurnOverWake[tt_i] > 0)
                {
                    cnt_over = cnt_over+btTurnOverWake[tt_i];
                }
            }

            cnt_over_val[i] = (byte)(cnt_over&(255));

            cnt_over = 0;

        }

        wake_cnt_index_val_1 = MyMallocByte(100);
        wake_cnt_index_val_2 = MyMallocByte(100);

        // set wake up sleep times
        int l_flag,tmp_i=-2,t_i=-2;
        // t_i holds the last block that met a wake threshold directly and tmp_i the last one found
        // by the sliding window; starting both at -2 lets block 0 qualify.
        int l_cnt = 0;

        // Each wake block is skipped while it lies in the range covering the current leave-bed
        // block; otherwise it is tested for a little wake (8 to 11) or a big wake (12 or more).
        for(i=0;i<tt_w - 1;i++)
        {

            start_leave_i = 0;end_leave_i = 0;
            if(l_cnt < 100)
            {
                // Converts a 20-sample leave-bed block to 15-sample block indices, e.g. leave
                // block 6 starts at sample 120 and covers wake blocks 8 and 9.
                start_leave_i = leave_val_index[l_cnt]*PLOT_10MIN;
                start_leave_i = start_leave_i/WAKE_SLEEP_SCALE_INDEX;
                end_leave_i = leave_val_index[l_cnt]*PLOT_10MIN;
                end_leave_i = end_leave_i/WAKE_SLEEP_SCALE_INDEX + 1;
            }

            // Reaching the end of that range moves on to the next leave-bed block.
            if( l_cnt < leave_val_count && ( (i >= start_leave_i) && (i <= end_leave_i)) )
            {
                //skip the blocks of a leave bed period
                if(i == end_leave_i)
                    l_cnt++;
            }
            else
            {
                l_flag = 1;

                if(cnt_over_val[i] >= 8 && cnt_over_val[i] < 12 && wake_cnt_index_val_count_1 < 100)
                {
                    // A hit is recorded only when it is more than one block after the previous
                    // direct hit and not right after a window hit. t_i is updated even when
                    // nothing is recorded, so a run of busy blocks counts once; e.g. big blocks 5,
                    // 6, 7 record only 5.
                    if( (i - t_i) > 1 && (i - 1) !=  tmp_i )
                    {
                        wake_cnt_index_val_1[wake_cnt_index_val_count_1] = (byte)(i&(0xff));
                        wake_cnt_index_val_count_1++;
                        wake_all_cnt_little++;}
                    t_i =i;
                    l_flag = 0;
                }
                else if(cnt_over_val[i] >= 12 && wake_cnt_index_val_count_2 < 100)
                {
                    if( (i - t_i) > 1 && (i - 1) !=  tmp_i )
                    {
                        wake_cnt_index_val_2[wake_cnt_index_val_count_2] = (byte)(i&(0xff));
                        wake_cnt_index_val_count_2++;
                        wake_all_cnt_big++;}
                    t_i = i;
                    l_flag = 0;
                }

                if( i > 0 )
                {
                    // A quieter block whose total together with the next block reaches 8 is
                    // checked with a 16-sample window (jj runs through k+15 inclusive) slid over
                    // 15 start positions; the best window total decides little or big.
                    if( l_flag == 1 && (i - 1) !=  tmp_i && i + 1 < tt_w && ( (i + 1) != start_leave_i ) && (i + 1) != end_leave_i && ( (cnt_over_val[i] + cnt_over_val[i + 1]) >= 8) )
                    {
                        //sliding window over two neighbouring blocks
                        cnt_turn_over_max = 0;
                        for(k=0;k<WAKE_SLEEP_SCALE_INDEX;k++)
                        {
                            cnt_turn_over = 0;
                            for(jj=(i*WAKE_SLEEP_SCALE_INDEX)+k;jj <= (i*WAKE_SLEEP_SCALE_INDEX)+k+WAKE_SLEEP_SCALE_INDEX && jj < in_array_len;jj++){cnt_turn_over = cnt_turn_over + btTurnOverWake[jj];}
                            if(cnt_turn_over>cnt_turn_over_max){
                                cnt_turn_over_max = cnt_turn_over;
                            }
                        }

                        // Window hits set tmp_i so the following block cannot count again, and
                        // they do not check t_i.
                        if(cnt_turn_over_max >= 8 && cnt_turn_over_max < 12 && wake_cnt_index_val_count_1 < 100)
                        {
                            wake_cnt_index_val_1[wake_cnt_index_val_count_1] = (byte)(i&(0xff));
                            wake_cnt_index_val_count_1++;
                            wake_all_cnt_little++;tmp_i = i;}
                        else if(cnt_turn_over_max >= 12 && wake_cnt_index_val_count_2 < 100)
                        {
                            wake_cnt_index_val_2[wake_cnt_index_val_count_2] = (byte)(i&(0xff));
                            wake_cnt_index_val_count_2++;
                            wake_all_cnt_big++;tmp_i = i;}

                    }

                }
            }
        }

        // Wake events are split into windows by comparing index*15 with the fall-asleep index plus
        // OFFSET_5_5 or OFFSET_8; events past the second limit fall into neither count.
        for(i=0;i<wake_cnt_index_val_count_1 && i < 100;i++){

            if(wake_cnt_index_val_1[i]*WAKE_SLEEP_SCALE_INDEX  <= fall_asleep_time_all_cnt+OFFSET_5_5){wake_all_cnt_little_1++;}
            else if(wake_cnt_index_val_1[i]*WAKE_SLEEP_SCALE_INDEX  > fall_asleep_time_all_cnt+OFFSET_5_5 && wake_cnt_index_val_1[i]*WAKE_SLEEP_SCALE_INDEX  <= fall_asleep_time_all_cnt+OFFSET_8){wake_all_cnt_little_2++;}

        }
        for(i=0;i<wake_cnt_index_val_count_2 && i < 100;i++){

            if(wake_cnt_index_val_2[i]*WAKE_SLEEP_SCALE_INDEX  <= fall_asleep_time_all_cnt+OFFSET_5_5){wake_all_cnt_big_1++;}
            else if(wake_cnt_index_val_2[i]*WAKE_SLEEP_SCALE_INDEX  > fall_asleep_time_all_cnt+OFFSET_5_5 && wake_cnt_index_val_2[i]*WAKE_SLEEP_SCALE_INDEX  <= fall_asleep_time_all_cnt+OFFSET_8){wake_all_cnt_big_2++;}

        }

        jj=0;
        cc=0;

        // Expands block stages to one stage per sample; each block stage fills 20 consecutive
        // samples.
        SleepData.SleepStages = MyMallocByte(in_array_len);

        //expand the block stages to one stage per sample
        for(i=0;i<in_array_len;i++)
        {

            // Samples before FallSleepPlot and after len - LEAVE_OUT_TIME are WAKE; the sample at
            // len - LEAVE_OUT_TIME itself is still staged, so the staged span is one sample longer
            // than the compacted one.
            if(i < FallSleepPlot || i > in_array_len-LEAVE_OUT_TIME)
            {

                SleepData.SleepStages[i] = WAKE;

            }
            else
            {
                if(jj<tt)
                {
                    SleepData.SleepStages[i] = sleep_val[jj];

                    cc++;
                    if(cc == PLOT_10MIN)
                    {
                        cc = 0;
                        jj++;
                        if(jj == tt)
                            jj=0;
                    }

                }
                else{
                    SleepData.SleepStages[i] = LIGHT;
                }
            }
        }

        // Keeps the night from starting or ending straight in DEEP: the first 5 samples, or the 6
        // samples ending at the wake-up point, are set to LIGHT.
        if(SleepData.SleepStages[FallSleepPlot] == DEEP){
            for(i=FallSleepPlot;i<FallSleepPlot+5;i++){
                SleepData.SleepStages[i] = LIGHT;
            }
        }
        if(SleepData.SleepStages[in_array_len-LEAVE_OUT_TIME] == DEEP){
            for(i=in_array_len-LEAVE_OUT_TIME-5;i<=in_array_len-LEAVE_OUT_TIME;i++){
                SleepData.SleepStages[i] = LIGHT;
            }
        }

        //mark the big wake ups
        wake_cnt_index_val = MyMallocByte(100);
        // Only big wake events are marked on the per-sample stages.
        wake_cnt_index_val_count = wake_cnt_index_val_count_2;

        for(i=0;i<wake_cnt_index_val_count && i < 100;i++)
        {
            wake_cnt_index_val[i] = wake_cnt_index_val_2[i];
        }

        int start_index,end_index;
        int tmp_end_index = 0;
        for(i=0;i<wake_cnt_index_val_count && i < 100;i++){

            // Converts the wake block to a sample index: block * 15 + FallSleepPlot.
            start_index = wake_cnt_index_val[i]*WAKE_SLEEP_SCALE_INDEX + FallSleepPlot;

            // Events within 10 samples of the previous marked span are skipped; each marked event
            // makes 10 samples WAKE.
            if((start_index - tmp_end_index) > 10)
            {
                //We reassign the sleep stage to wake stage from start to end
                end_index = start_index + 10;
                tmp_end_index = end_index;
                {

                    // Deep sleep directly before the wake span is softened to LIGHT for 7 samples,
                    // and deep sleep right after it for 8 samples.
                    if( (SleepData.SleepStages[start_index-1] == DEEP) )
                    {
                        for (j = start_index - 1; j > start_index - 8 && j < in_array_len; j--)
                        {
                            SleepData.SleepStages[j] = LIGHT;
                        }

                    }

                    for (j = start_index; j < end_index && j < in_array_len; j++)
                    {
                        SleepData.SleepStages[j] = WAKE;
                    }

                    if( (SleepData.SleepStages[end_index] == DEEP) )
                    {
                        for (j = end_index; j < end_index+8 && j < in_array_len; j++)
                        {
                            SleepData.SleepStages[j] = LIGHT;
                        }
                    }

                    int end_deep_count = 0;

                    // If deep sleep resumes at end_index + 8, the 10 samples from there are set to
                    // DEEP.
                    if( (SleepData.SleepStages[end_index+8] == DEEP) )
                    {
                        for (j = end_index+8; j < in_array_len && SleepData.SleepStages[j] == DEEP; j++)
                        {
                            end_deep_count++;
                            if(end_deep_count <=5){
                                for (j = end_index+8; j < end_index+8+10 && j < in_array_len; j++)
                                {
                                    SleepData.SleepStages[j] = DEEP;
                                }
                            }
                        }

                    }

                }
            }

        }

        //mark the leave bed periods
        for(i=0;i<leave_val_count && i < 100;i++)
        {
            // Start of the leave-bed block in per-sample indices.
            start_index = leave_val_index[i]*PLOT_10MIN + FallSleepPlot;
            end_index = start_index + PLOT_10MIN;

            // When leaving starts within 2 samples of the block start and deep sleep precedes it,
            // the 5 samples before become LIGHT.
            if( (SleepData.SleepStages[start_index-1] == DEEP) && (leave_val_index_offset[i] <= 2) )
            {

                for(j = start_index-1 ;j>start_index-6;j--)
                {
                    SleepData.SleepStages[j] = LIGHT;
                }

            }

            // Samples before the leave offset take the stage of the sample before the block, with
            // DEEP turned into LIGHT.
            for(j = start_index;j<leave_val_index_offset[i] + start_index && j < in_array_len;j++)
            {
                SleepData.SleepStages[j] = SleepData.SleepStages[start_index-1] == DEEP ? LIGHT : SleepData.SleepStages[start_index-1];
            }

            // The span from the first to the last leave-bed sample becomes WAKE, e.g. block start
            // 110, offset 5 and count 6 mark 115..120.
            for(j = start_index+ leave_val_index_offset[i] ;j<leave_val_index_offset[i] + start_index+ leave_val_index_cnt[i] && j < in_array_len;j++)
            {
                SleepData.SleepStages[j] = WAKE;
            }

            //moves right after the leave bed period stay awake
            int MoveChangFlag = 1;
            // After leaving, samples up to end_index stay WAKE while movement continues without a
            // break; from the first still sample on, every sample becomes LIGHT. The movement
            // array is compacted, hence the index j - FallSleepPlot.
            for(j = leave_val_index_offset[i] + start_index+ leave_val_index_cnt[i] ;j<=end_index;j++)
            {
                if(btBodyMoveTurnOver[j - FallSleepPlot] > 0)
                {
                    if( MoveChangFlag == 1 ) { SleepData.SleepStages[j] = WAKE;}
                    else{SleepData.SleepStages[j] = LIGHT;}
                }
                else
                {
                    MoveChangFlag = 0;
                    SleepData.SleepStages[j] = LIGHT;
                }

            }

            // If movement lasted to the block end, deep sleep in the next 5 samples becomes LIGHT.
            if(MoveChangFlag == 1)
            {
                for(j = end_index ;j< end_index+5 && j < in_array_len;j++)
                {
                    if( SleepData.SleepStages[j] == DEEP)
                        SleepData.SleepStages[j] = LIGHT;
                }

            }
        }

        //Calculation Quality Scale;

        int cnt_deep_hrtnum_1=0,cnt_deep_hrtnum_2=0,cnt_deep_hrtnum=0;
        int perc_deep_hrtnum_1=0,perc_deep_hrtnum_2=0,perc_deep_hrtnum;
        int perc_deep_len_1=0,perc_deep_len_2=0;

        // Deep sample counts for the first window, the second window and the whole night from
        // FallSleepPlot on.
        for(i=FallSleepPlot;i<in_array_len;i++)
        {

            if( i <=FallSleepPlot + OFFSET_5_5 && ( (SleepData.SleepStages[i] == DEEP) ) )
            {
                cnt_deep_hrtnum_1++;
            }
            if( i > FallSleepPlot + OFFSET_5_5 && i <= FallSleepPlot + OFFSET_8 && (SleepData.SleepStages[i] == DEEP))
            {
                cnt_deep_hrtnum_2++;
            }
            if(SleepData.SleepStages[i] == DEEP)
            {
                cnt_deep_hrtnum++;
            }
        }
        // Window lengths shrink to the samples that exist, e.g. 300 samples after the fall-asleep
        // index make the first window 300 long.
        if(FallSleepPlot+OFFSET_5_5 >in_array_len){
            perc_deep_len_1 = in_array_len - FallSleepPlot;
        }
        else{
            perc_deep_len_1 = OFFSET_5_5;
        }

        if(perc_deep_len_1 == 0)
            perc_deep_hrtnum_1 = 0;
        else
            perc_deep_hrtnum_1 = (int)((float)cnt_deep_hrtnum_1*100.0f/(float)perc_deep_len_1);

        // If the second window would be shorter than 60 samples, or negative for a short night,
        // its share is fixed at 15, equal to DEEP_PERCENT_MIN_2, so it adds no deduction.
        if(FallSleepPlot+OFFSET_8 >in_array_len){
            perc_deep_len_2 = in_array_len - FallSleepPlot - OFFSET_5_5;
            if(perc_deep_len_2< 5*12)
            {
                perc_deep_hrtnum_2 = 15;
            }
            else
            {
                perc_deep_hrtnum_2 = (int)((float)cnt_deep_hrtnum_2*100.0f/(float)perc_deep_len_2);
            }

        }
        else{
            perc_deep_len_2 = OFFSET_8-OFFSET_5_5;
            perc_deep_hrtnum_2 = (int)((float)cnt_deep_hrtnum_2*100.0f/(float)perc_deep_len_2);
        }

        // The whole-night deep share divides by all samples, awake parts included.
        perc_deep_hrtnum = (int)((float)cnt_deep_hrtnum*100.0f/(float)in_array_len);

        //Calc sleep process rate
        int DeepSleepPercCnt = 0;
        int RemSleepPercCnt = 0;
        int LightSleepPercCnt = 0;
        int WakeSleepPercCnt = 0;

        int s_val;
        for (i = 0; i < in_array_len; i++)
        {
            s_val = (int)SleepData.SleepStages[i];
            if (s_val == DEEP)
            {
                DeepSleepPercCnt++;
            }
            else if (s_val == LIGHT)
            {
                LightSleepPercCnt++;
            }
            else if (s_val == REM)
            {
                RemSleepPercCnt++;
            }
            else if (s_val == WAKE)
            {
                WakeSleepPercCnt++;
            }
        }

        //Sleep states during the night
        int WakeAllTime = 0;
        int LightAllTime = 0;
        int RemAllTime = 0;
        int DeepAllTime = 0;

        WakeAllTime = WakeSleepPercCnt;
        LightAllTime = LightSleepPercCnt;
        RemAllTime = RemSleepPercCnt;
        DeepAllTime = DeepSleepPercCnt;

        int DeepSleepPerc, RemSleepPerc, LightSleepPerc, WakeSleepPerc;

        // Shares over all samples are rounded half up and WakeSleepPerc takes the remainder so the
        // four add to 100; e.g. deep 24.6, REM 10.2 and light 50.4 round to 25, 10 and 50, leaving
        // wake 15.
        DeepSleepPerc = (int)((float)DeepSleepPercCnt * 100.0 / (float)in_array_len + 0.5);
        RemSleepPerc = (int)((float)RemSleepPercCnt * 100.0 / (float)in_array_len + 0.5);
        LightSleepPerc = (int)((float)LightSleepPercCnt * 100.0 / (float)in_array_len + 0.5);
        WakeSleepPerc = 100 - DeepSleepPerc - RemSleepPerc - LightSleepPerc;

        // The score starts at 100, and each rule below subtracts min(count * VAL, MAX).
        double sleep_scale = 100.0;
        double sleep_time_decrease_scale;
        double breath_stop_decrease_scale;
        double heart_stop_decrease_scale;
        double heart_high_decrease_scale;
        double heart_low_decrease_scale;
        double breath_low_decrease_scale;
        double breath_high_decrease_scale;
        double leave_bed_decrease_scale;
        double perc_deep_decrease_scale_1;
        double perc_deep_decrease_scale_2;
        double perc_deep_decrease_scale;
        double wake_cnt_decrease_scale;
        double wake_cnt_decrease_little_scale_1, wake_cnt_decrease_little_scale_2;
        double wake_cnt_decrease_big_scale_1, wake_cnt_decrease_big_scale_2;
        double start_time_decrease_scale;
        double fall_asleep_time_decrease_scale;
        double deduct_scale;

        double body_move_decrease_scale_1,body_move_decrease_scale_2;
        double body_move_decrease_scale;

        if (heart_high_all_cnt > 0)
        {

            // e.g. 30 high heart-rate samples cost 30 * 0.2 = 6 points; 100 or more reach the cap
            // of 20.
            if (heart_high_all_cnt * HEART_HIGHT_DEDUCTION_VAL >= HEART_HIGHT_DEDUCTION_MAX)
            {
                heart_high_decrease_scale = HEART_HIGHT_DEDUCTION_MAX;
            }
            else
            {
                heart_high_decrease_scale = HEART_HIGHT_DEDUCTION_VAL * heart_high_all_cnt;
            }

            sleep_scale = sleep_scale - heart_high_decrease_scale;

        }

        if (heart_low_all_cnt > 0)
        {
            if (heart_low_all_cnt * HEART_LOW_DEDUCTION_VAL >= HEART_LOW_DEDUCTION_MAX)
            {
                heart_low_decrease_scale = HEART_LOW_DEDUCTION_MAX;
            }
            else
            {
                heart_low_decrease_scale = HEART_LOW_DEDUCTION_VAL * heart_low_all_cnt;
            }

            sleep_scale = sleep_scale - heart_low_decrease_scale;

        }

        if (breath_high_all_cnt > 0)
        {
            if (breath_high_all_cnt * BREATH_HIGHT_DEDUCTION_VAL >= BREATH_HIGHT_DEDUCTION_MAX)
            {
                breath_high_decrease_scale = BREATH_HIGHT_DEDUCTION_MAX;
            }
            else
            {
                breath_high_decrease_scale = BREATH_HIGHT_DEDUCTION_VAL * breath_high_all_cnt;
            }

            sleep_scale = sleep_scale - breath_high_decrease_scale;

        }

        if (breath_low_all_cnt > 0)
        {
            if (breath_low_all_cnt * BREATH_LOW_DEDUCTION_VAL >= BREATH_LOW_DEDUCTION_MAX)
            {
                breath_low_decrease_scale = BREATH_LOW_DEDUCTION_MAX;
            }
            else
            {
                breath_low_decrease_scale = BREATH_LOW_DEDUCTION_VAL * breath_low_all_cnt;
            }

            sleep_scale = sleep_scale - breath_low_decrease_scale;

        }

        // One to 5 breath stops cost 2 each; from 6 on, each stop costs 4, e.g. 6 stops cost 24
        // and 10 reach the cap of 40.
        if (breath_stop_all_cnt > 0 && breath_stop_all_cnt <= 5)
        {

            if (breath_stop_all_cnt * BREATH_STOP_DEDUCTION_VAL_1 >= BREATH_STOP_DEDUCTION_MAX)
            {
                breath_stop_decrease_scale = BREATH_STOP_DEDUCTION_MAX;
            }
            else
            {
                breath_stop_decrease_scale = BREATH_STOP_DEDUCTION_VAL_1 * breath_stop_all_cnt;
            }

            sleep_scale = sleep_scale - breath_stop_decrease_scale;

        }

        if (breath_stop_all_cnt > 5)
        {
            if (breath_stop_all_cnt * BREATH_STOP_DEDUCTION_VAL_2 >= BREATH_STOP_DEDUCTION_MAX)
            {
                breath_stop_decrease_scale = BREATH_STOP_DEDUCTION_MAX;
            }
            else
            {
                breath_stop_decrease_scale = BREATH_STOP_DEDUCTION_VAL_2 * breath_stop_all_cnt;
            }

            sleep_scale = sleep_scale - breath_stop_decrease_scale;

        }

        // Each heart stop costs 50, so two reach the cap of 100.
        if (heart_stop_all_cnt > 0)
        {
            if (heart_stop_all_cnt * HEART_STOP_DEDUCTION_VAL >= HEART_STOP_DEDUCTION_MAX)
            {
                heart_stop_decrease_scale = HEART_STOP_DEDUCTION_MAX;
            }
            else
            {
                heart_stop_decrease_scale = HEART_STOP_DEDUCTION_VAL * heart_stop_all_cnt;
            }

            sleep_scale = sleep_scale - heart_stop_decrease_scale;

        }

        // Sleep length here runs from the fall-asleep index to the end of the data, trailing awake
        // part included.
        int sleep_valid_time = in_array_len - FallSleepPlot;
        if(sleep_valid_time < SLEEP_TIME_MIN && sleep_valid_time > 0)
        {
            if((SLEEP_TIME_MIN - sleep_valid_time)*SLEEP_TIME_DEDUCTION_VAL_1 >= SLEEP_TIME_DEDUCTION_MAX)
            {
                sleep_time_decrease_scale = SLEEP_TIME_DEDUCTION_MAX;
            }
            else
            {
                sleep_time_decrease_scale = (SLEEP_TIME_MIN - sleep_valid_time)*SLEEP_TIME_DEDUCTION_VAL_1;
            }

            sleep_scale = sleep_scale - sleep_time_decrease_scale;

        }
        else if(sleep_valid_time > SLEEP_TIME_MAX)
        {
            // e.g. 600 samples are 60 over SLEEP_TIME_MAX and cost 60 * 2/30 = 4 points.
            if((sleep_valid_time -SLEEP_TIME_MAX)*SLEEP_TIME_DEDUCTION_VAL_2 >= SLEEP_TIME_DEDUCTION_MAX)
            {
                sleep_time_decrease_scale = SLEEP_TIME_DEDUCTION_MAX;
            }
            else
            {
                sleep_time_decrease_scale = (sleep_valid_time - SLEEP_TIME_MAX)*SLEEP_TIME_DEDUCTION_VAL_2;
            }

            sleep_scale = sleep_scale - sleep_time_decrease_scale;

        }

        double LeaveBedScaleSum = 0.0;
        // One leave-bed event costs 2.
        if (leave_bed_cnt > 0 && leave_bed_cnt <= 1)
        {
            if (leave_bed_cnt * LEAVE_CNT_DEDUCTION_VAL_1 >= LEAVE_CNT_DEDUCTION_MAX)
            {
                leave_bed_decrease_scale = LEAVE_CNT_DEDUCTION_MAX;
            }
            else
            {
                leave_bed_decrease_scale = LEAVE_CNT_DEDUCTION_VAL_1 * leave_bed_cnt;
            }

            LeaveBedScaleSum += leave_bed_decrease_scale;
            sleep_scale = sleep_scale - leave_bed_decrease_scale;

        }

        // More events cost 2 plus 4 per extra event, the extra part capped at 20, e.g. 3 events
        // cost 2 + 8 = 10.
        if (leave_bed_cnt > 1)
        {

            sleep_scale = sleep_scale - LEAVE_CNT_DEDUCTION_VAL_1;
            if ((leave_bed_cnt - 1)*LEAVE_CNT_DEDUCTION_VAL_2 >= LEAVE_CNT_DEDUCTION_MAX)
            {
                leave_bed_decrease_scale = LEAVE_CNT_DEDUCTION_MAX;
            }
            else
            {
                leave_bed_decrease_scale = (leave_bed_cnt - 1) * LEAVE_CNT_DEDUCTION_VAL_2;
            }

            LeaveBedScaleSum = LeaveBedScaleSum + LEAVE_CNT_DEDUCTION_VAL_1 + leave_bed_decrease_scale;
            sleep_scale = sleep_scale - leave_bed_decrease_scale;

        }

        perc_deep_decrease_scale_1 = 0.0;
        perc_deep_decrease_scale_2 = 0.0;

        // e.g. shares of 10 in the first window and 5 in the second cost (25 - 10) * 0.75 = 11.25
        // and (15 - 5) * 0.5 = 5, together 16.25.
        if(perc_deep_hrtnum <= DEEP_PERCENT_MIN_1)
        {
            if(perc_deep_hrtnum_1 < DEEP_PERCENT_MIN_1)
            {
                if((DEEP_PERCENT_MIN_1 - perc_deep_hrtnum_1)*DEEP_PERCENT_DEDUCTION_VAL_1 >= DEEP_PERCENT_DEDUCTION_MAX_1)
                {
                    perc_deep_decrease_scale_1 = DEEP_PERCENT_DEDUCTION_MAX_1;
                }
                else
                {
                    perc_deep_decrease_scale_1 = (DEEP_PERCENT_MIN_1 - perc_deep_hrtnum_1)*DEEP_PERCENT_DEDUCTION_VAL_1;
                }
            }

            if(perc_deep_hrtnum_2 < DEEP_PERCENT_MIN_2)
            {
                if((DEEP_PERCENT_MIN_2-perc_deep_hrtnum_2)*DEEP_PERCENT_DEDUCTION_VAL_2 >= DEEP_PERCENT_DEDUCTION_MAX_2)
                {
                    perc_deep_decrease_scale_2 = DEEP_PERCENT_DEDUCTION_MAX_2;
                }
                else
                {
                    perc_deep_decrease_scale_2 = (DEEP_PERCENT_MIN_2-perc_deep_hrtnum_2)*DEEP_PERCENT_DEDUCTION_VAL_2;
                }
            }

        }

        perc_deep_decrease_scale = perc_deep_decrease_scale_1 + perc_deep_decrease_scale_2;
        if(perc_deep_decrease_scale > DEEP_PERCENT_DEDUCTION_MAX)
        {
            perc_deep_decrease_scale = DEEP_PERCENT_DEDUCTION_MAX;
        }

        body_move_decrease_scale_1 = 0.0;
        body_move_decrease_scale_2 = 0.0;

        // e.g. a weighted first-window total of 110 costs (110 - 80) * 0.1 = 3 points, capped at
        // 7.
        if(body_move_turn_over_all_cnt_plus_1 >= BODY_MOVE_CNT)
        {
            if((body_move_turn_over_all_cnt_plus_1 - BODY_MOVE_CNT)*BODY_MOVE_INCREASE_VAL_1 >= BODY_MOVE_INCREASE_MAX)
            {
                body_move_decrease_scale_1 = BODY_MOVE_INCREASE_MAX;
            }
            else
            {
                body_move_decrease_scale_1 = (body_move_turn_over_all_cnt_plus_1 - BODY_MOVE_CNT)*BODY_MOVE_INCREASE_VAL_1;
            }

        }

        body_move_decrease_scale = body_move_decrease_scale_1 + body_move_decrease_scale_2;

        wake_cnt_decrease_little_scale_1 = 0.0;
        wake_cnt_decrease_little_scale_2 = 0.0;
        wake_cnt_decrease_big_scale_1 = 0.0;
        wake_cnt_decrease_big_scale_2 = 0.0;

        // e.g. 3 little wakes in the first window cost 6 points, and 2 big ones in the second cost
        // 4.
        if(wake_all_cnt_little_1 > 0){

            if (wake_all_cnt_little_1 * WAKE_LITTLE_INCREASE_VAL_1 >= WAKE_ASLLEP_INCREASE_MAX)
            {
                wake_cnt_decrease_little_scale_1 = WAKE_ASLLEP_INCREASE_MAX;
            }
            else
            {
                wake_cnt_decrease_little_scale_1 = WAKE_LITTLE_INCREASE_VAL_1 * wake_all_cnt_little_1;
            }}

        if(wake_all_cnt_little_2 > 0){

            if (wake_all_cnt_little_2 * WAKE_LITTLE_INCREASE_VAL_2 >= WAKE_ASLLEP_INCREASE_MAX)
            {
                wake_cnt_decrease_little_scale_2 = WAKE_ASLLEP_INCREASE_MAX;
            }
            else
            {
                wake_cnt_decrease_little_scale_2 = WAKE_LITTLE_INCREASE_VAL_2 * wake_all_cnt_little_2;
            }}

        if(wake_all_cnt_big_1 > 0){

            if (wake_all_cnt_big_1 * WAKE_BIG_INCREASE_VAL_1 >= WAKE_ASLLEP_INCREASE_MAX)
            {
                wake_cnt_decrease_big_scale_1 = WAKE_ASLLEP_INCREASE_MAX;
            }
            else
            {
                wake_cnt_decrease_big_scale_1 = WAKE_BIG_INCREASE_VAL_1 * wake_all_cnt_big_1;
            }}

        if(wake_all_cnt_big_2 > 0){

            if (wake_all_cnt_big_2 * WAKE_BIG_INCREASE_VAL_2 >= WAKE_ASLLEP_INCREASE_MAX)
            {
                wake_cnt_decrease_big_scale_2 = WAKE_ASLLEP_INCREASE_MAX;
            }
            else
            {
                wake_cnt_decrease_big_scale_2 = WAKE_BIG_INCREASE_VAL_2 * wake_all_cnt_big_2;
            }}

        // The four wake parts are summed and capped at 20.
        wake_cnt_decrease_scale = wake_cnt_decrease_little_scale_1+wake_cnt_decrease_little_scale_2+wake_cnt_decrease_big_scale_1+wake_cnt_decrease_big_scale_2;
        if(wake_cnt_decrease_scale > WAKE_ASLLEP_INCREASE_MAX)
        {
            wake_cnt_decrease_scale = WAKE_ASLLEP_INCREASE_MAX;
        }

        //more deep sleep softens the wake up deduction
        if(wake_cnt_decrease_scale > 10.0)
        {
            // e.g. 16 wake points with a 27 percent deep share become 16 * 0.8 = 12.8.
            if(perc_deep_hrtnum >= 20 && perc_deep_hrtnum < 25)
            {
                wake_cnt_decrease_scale = wake_cnt_decrease_scale*0.9;
            }
            else if(perc_deep_hrtnum >= 25 && perc_deep_hrtnum < 30)
            {
                wake_cnt_decrease_scale = wake_cnt_decrease_scale*0.8;
            }
            else if(perc_deep_hrtnum >= 30)
            {
                wake_cnt_decrease_scale = wake_cnt_decrease_scale*0.7;
            }
        }

        //deductions above 30 only count for 30 percent
        if( (perc_deep_decrease_scale + body_move_decrease_scale + wake_cnt_decrease_scale ) > 30.0)
        {
            // e.g. 40 combined points cost 30 + 10 * 0.3 = 33.
            sleep_scale = sleep_scale - ( 30.0 + (perc_deep_decrease_scale + body_move_decrease_scale + wake_cnt_decrease_scale - 30.0) * 0.3 );
        }
        else
        {
            sleep_scale = sleep_scale - (perc_deep_decrease_scale + body_move_decrease_scale + wake_cnt_decrease_scale);
        }

        if(fall_asleep_time_all_cnt > FALL_ASLLEP_TIME)
        {
            if((fall_asleep_time_all_cnt-FALL_ASLLEP_TIME)*FALL_ASLLEP_INCREASE_VAL >= FALL_ASLLEP_INCREASE_MAX)
            {
                fall_asleep_time_decrease_scale = FALL_ASLLEP_INCREASE_MAX;
            }
            else
            {
                fall_asleep_time_decrease_scale = (fall_asleep_time_all_cnt-FALL_ASLLEP_TIME)*FALL_ASLLEP_INCREASE_VAL;
            }

            sleep_scale = sleep_scale - fall_asleep_time_decrease_scale;

        }

        //late start of the sleep
        if(s_hour == 23 && s_min > 0 && s_min < 60)
        {
            // Minutes past 23:00 cost 2/24 each, e.g. 23:30 costs 2.5.
            if(s_min*START_SLEEP_INCREASE_VAL >= START_SLEEP_INCREASE_MAX)
            {
                start_time_decrease_scale = (START_SLEEP_INCREASE_MAX);
            }
            else
            {
                start_time_decrease_scale = s_min*START_SLEEP_INCREASE_VAL;
            }

            sleep_scale = sleep_scale - start_time_decrease_scale;

        }

        // Starts from 00:00 to 12:59 count the hour plus one, in minutes, plus the minutes; e.g.
        // 00:30 gives 90 * 2/24 = 7.5, and 02:00 or later reaches the cap of 15.
        if(s_hour >=0 && s_hour <= 12)
        {
            if( ((s_hour+1) * 60 + s_min)*START_SLEEP_INCREASE_VAL >= START_SLEEP_INCREASE_MAX)
            {
                start_time_decrease_scale = (START_SLEEP_INCREASE_MAX);
            }
            else
            {
                start_time_decrease_scale = ((s_hour+1) * 60 + s_min)*START_SLEEP_INCREASE_VAL;
            }

            sleep_scale = sleep_scale - start_time_decrease_scale;

        }

        // Total deductions above 100 are scaled down by tier, e.g. 130 becomes 91 for a score of
        // 9; totals up to 100 stay as they are.
        deduct_scale = 100.0 - sleep_scale;
        if(deduct_scale > 100 && deduct_scale <=120)
        {
            deduct_scale = deduct_scale*0.8;

        }
        else if(deduct_scale > 120 && deduct_scale <=150)
        {
            deduct_scale = deduct_scale*0.7;

        }
        else if(deduct_scale > 150 && deduct_scale <=170)
        {
            deduct_scale = deduct_scale*0.6;

        }
        else if(deduct_scale > 170 && deduct_scale <=200)
        {
            deduct_scale = deduct_scale*0.5;

        }
        else if(deduct_scale > 200 && deduct_scale <=250)
        {
            deduct_scale = deduct_scale*0.4;

        }
        else if(deduct_scale > 250 && deduct_scale <=300)
        {
            deduct_scale = deduct_scale*0.3;

        }
        else if(deduct_scale > 300)
        {
            deduct_scale = deduct_scale*0.33;

        }

        sleep_scale = 100.0 - deduct_scale;

        // Rounded half up and clamped at 0, e.g. a total over 300 scaled by 0.33 can still exceed
        // 100 and then gives 0.
        int s_scale = (int)(sleep_scale+0.5);
        if(s_scale < 0) s_scale = 0;

        SleepData.QualityScale = (short)( (s_scale) & 0xffff);
        SleepData.MdAverHeartRate = (short)AverHeartRate;
        SleepData.MdAverBreathRate = (short)AverBreathRate;
        SleepData.MdFallasleepTime = (short)FallSleepPlot;
        SleepData.MdWakeUpTime = (short)LEAVE_OUT_TIME;
        SleepData.MdLeaveBedCnt = (short)leave_bed_cnt;
        SleepData.MdTurnOverCnt = (short)trun_ove_all_cnt;
        SleepData.MdBodyMoveCnt = (short)body_move_all_cnt;
        SleepData.MdHeartStopCnt = (short)heart_stop_all_cnt;
        SleepData.MdBreathStopCnt = (short)breath_stop_all_cnt;
        SleepData.MdDeepSleepPerc = (short)DeepSleepPerc;
        SleepData.MdRemSleepPerc = (short)RemSleepPerc;
        SleepData.MdLightSleepPerc = (short)LightSleepPerc;
        SleepData.MdWakeSleepPerc = (short)WakeSleepPerc;
        SleepData.MdWakeAllTime = (short)WakeAllTime;
        SleepData.MdLightAllTime = (short)LightAllTime;
        SleepData.MdRemAllTime = (short)RemAllTime;
        SleepData.MdDeepAllTime = (short)DeepAllTime;
        SleepData.MdWakeAllTimes = (short)(wake_all_cnt_big + leave_bed_cnt);
        SleepData.MdBreathStopAllTime = BreathStopAllTime;
        SleepData.MdHeartStopAllTime = HeartStopAllTime;
        SleepData.MdLeaveBedAllTime = LeaveBedAllTime;
        SleepData.MdHeartRateMax = (short)HeartRateMax;
        SleepData.MdBreathRateMax = (short)BreathRateMax;
        SleepData.MdHeartRateMin = (short)HeartRateMin;
        SleepData.MdBreathRateMin = (short)BreathRateMin;
        SleepData.MdHeartRateHigthAllTime = (short)heart_high_all_cnt;
        SleepData.MdHeartRateLowAllTime = (short)heart_low_all_cnt;
        SleepData.MdBreathRateHigthAllTime = (short)breath_high_all_cnt;
        SleepData.MdBreathRateLowAllTime = (short)breath_low_all_cnt;
        SleepData.mdSleepAllTime = (short)(in_array_len - FallSleepPlot - LEAVE_OUT_TIME);

        return SleepData;
    }

    //status codes of statusAry
    private final static byte Turnover = 6;
    /**
     * Status codes read from statusAry; any other code is not split into the move or leave arrays
     * and counts only toward the rates, averages and extremes.
     */
    private final static byte BodyMove = 4;
    private final static byte LeaveBed = 5;
    private final static byte BreathStop = 2;
    private final static byte HeartStop = 3;

}
