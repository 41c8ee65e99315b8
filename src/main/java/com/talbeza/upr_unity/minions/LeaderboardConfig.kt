package com.talbeza.upr_unity.minions

import com.google.gson.annotations.SerializedName

/**
 * Leaderboard configuration holding the all-time, daily and seasonal leaderboard IDs
 */
data class LeaderboardConfig(
    @SerializedName(value = "ALL_TIME_LEADERBOARD_ID") val allTimeID: String,
    @SerializedName(value = "DAILY_LEADERBOARD_ID") val dailyID: String,
    @SerializedName(value = "SEASONAL_LEADERBOARD_ID") val seasonalID: String
) : GsonObject()
