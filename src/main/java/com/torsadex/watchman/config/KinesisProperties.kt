package com.torsadex.watchman.config

/**
 * [KinesisProperties] holds what [KinesisConfiguration] builds the consumer from.
 */
data class KinesisProperties(
    val region: String,
    val applicationName: String,
    val streamName: String,
    val threadPoolCount: Int,
    val failoverTimeMillis: Long,
    val shardSyncIntervalMillis: Long,
)
