package com.torsadex.watchman.autoconfigure

import com.torsadex.watchman.config.KinesisConfiguration
import com.torsadex.watchman.config.KinesisProperties
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean
import org.springframework.boot.context.properties.EnableConfigurationProperties
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import org.springframework.context.annotation.Import
import software.amazon.awssdk.services.kinesis.KinesisAsyncClient

/**
 * [WatchmanAutoConfiguration] is a Spring Boot auto-configuration class that is responsible
 * for configuring and setting up the Watchman component with AWS Kinesis.
 * It enables [KinesisConfiguration] and configures necessary properties for Watchman.
 */
@Configuration
@ConditionalOnClass(KinesisAsyncClient::class)
@EnableConfigurationProperties(WatchmanProperties::class)
@Import(KinesisConfiguration::class)
class WatchmanAutoConfiguration {

    /**
     * Field injection here means the properties are read only when the kinesisProperties bean
     * method runs, after binding from the watchman prefix has completed.
     */
    @Autowired
    private lateinit var watchmanProperties: WatchmanProperties

    /**
     * Defines a [KinesisProperties] bean if not already defined, which holds properties
     * for Kinesis such as region, application name, stream name, and more.
     *
     * @return the configured [KinesisProperties]
     */
    @Bean
    @ConditionalOnMissingBean
    fun kinesisProperties(): KinesisProperties {
        // Arguments are positional and must follow the KinesisProperties constructor order:
        // region, application name, stream name, thread pool count, failover time, shard sync
        // interval. Because of ConditionalOnMissingBean, a user-defined KinesisProperties bean
        // replaces this one entirely and the watchman values are then ignored.
        return KinesisProperties(
            watchmanProperties.region,
            watchmanProperties.kinesisAppName,
            watchmanProperties.kinesisStreamName,
            watchmanProperties.threadPoolCount,
            watchmanProperties.failoverTimeMillis,
            watchmanProperties.shardSyncIntervalMillis,
        )
    }
}
