/*
 * Holds ten values given at construction and, when invoked with one argument, passes them together
 * with that argument to LoadStateCoroutine.createState, returning whatever it produces. The fields
 * are final, so every invocation reuses the same bound values and only the argument changes from
 * call to call.
 */
package achievement2;

import achievement3.ReachContent;

import app.state2.StreakChallengeState;

import kotlin.jvm.functions.Function1;

public final class BoundLambda implements Function1 {
    public final int $achievementIndex;
    public final int $totalAchievements;
    public final int $userProgress;
    public final String $totalValue;
    public final String $username;
    public final ReachContent $status;
    public final AchievementReachGoalViewModel $item;
    public final String $requiredAmount;
    public final boolean $claimed;
    public final StreakChallengeState $rewardType;

    public BoundLambda(int achievementIndex, int totalAchievements, int userProgress, String totalValue, String username, ReachContent status, AchievementReachGoalViewModel item, String requiredAmount, boolean claimed, StreakChallengeState rewardType) {
        this.$achievementIndex = achievementIndex;
        this.$totalAchievements = totalAchievements;
        this.$userProgress = userProgress;
        this.$totalValue = totalValue;
        this.$username = username;
        this.$status = status;
        this.$item = item;
        this.$requiredAmount = requiredAmount;
        this.$claimed = claimed;
        this.$rewardType = rewardType;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast to AchievementReachGoalPowerState, so any other type throws
        // ClassCastException. A null argument passes through the cast unchanged and reaches
        // createState as its last parameter.
        return LoadStateCoroutine.createState(this.$achievementIndex, this.$totalAchievements, this.$userProgress, this.$totalValue, this.$username, this.$status, this.$item, this.$requiredAmount, this.$claimed, this.$rewardType, (AchievementReachGoalPowerState) obj);
    }
}
