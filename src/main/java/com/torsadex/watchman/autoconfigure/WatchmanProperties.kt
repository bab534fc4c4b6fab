package com.torsadex.watchman.autoconfigure

import org.springframework.boot.context.properties.ConfigurationProperties

/**
 * [WatchmanProperties] holds the configuration properties specific to the Watchman,
 * bound from the `watchman` prefix.
 *
 * @property region The AWS region to be used by the Kinesis client.
 * @property kinesisAppName The Kinesis application name.
 * @property kinesisStreamName The Kinesis stream name.
 * @property threadPoolCount The number of threads in the thread pool. Default is 200.
 * @property failoverTimeMillis Failover time, in milliseconds. Default is 10000ms.
 * @property shardSyncIntervalMillis Interval for syncing shards, in milliseconds. Default is 60000ms.
 */
@ConfigurationProperties(prefix = "watchman")
class WatchmanProperties {
    /**
     * Without a default, reading this before it is bound throws
     * UninitializedPropertyAccessException, so watchman.region must be set.
     */
    lateinit var region: String
    /**
     * Must be set under watchman.kinesis-app-name or the same exception is thrown on access.
     */
    lateinit var kinesisAppName: String
    lateinit var kinesisStreamName: String
    /**
     * Defaults apply only when the matching property is absent.
     */
    var threadPoolCount: Int = 200
    var failoverTimeMillis: Long = 10000
    var shardSyncIntervalMillis: Long = 60000
}
