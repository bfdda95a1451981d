package ads.tracking

/** Told when the user has earned the reward of a rewarded ad. */
interface RewardListener {
    fun onReward()
}
