package achievements;

import android.content.Context;

import java.text.SimpleDateFormat;

import kotlin.coroutines.Continuation;

/**
 * 单机成就调用桥
 * */
public interface AchievementBridge {
    // 记录事件
    public void recordEvent(String str);

    //  判断是否存在成就
    public boolean hasAchievement(String str);

    public SimpleDateFormat getDateFormat(Context context);

    public Object callFunction(String str, Object obj, Continuation continuation);

    public Object callFunctionAsync(String str, Object obj, Continuation continuation);

    public  abstract class DefaultImpls {
        /**
         * Bit value 2 in i marks num as omitted, and null is passed instead. A non-null obj is
         * rejected.
         */
        public static /* synthetic */ void triggerCheckAchievementReach(AchievementBridge $this, Context context, Integer num, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: triggerCheckAchievementReach");
            } else {
                // Passes null for num when it was left out.
                $this.triggerCheckAchievementReach(context, (i & 2) != 0 ? null : num);
            }
        }
    }

    void triggerCheckAchievementReach(Context context, Integer num);

    // 获取进度百分比
    double getProgressRatio(Context context, int id);
}
