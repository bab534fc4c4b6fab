/*
 * Builds and starts a Kinesis Client Library consumer from KinesisProperties. One region string
 * places the Kinesis, DynamoDB and CloudWatch clients. The lease settings and polling retrieval
 * are applied on top of ConfigsBuilder defaults. The scheduler thread starts as soon as the bean
 * is created.
 */
package com.torsadex.watchman.config

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration
import software.amazon.awssdk.regions.Region
import software.amazon.awssdk.services.cloudwatch.CloudWatchAsyncClient
import software.amazon.awssdk.services.dynamodb.DynamoDbAsyncClient
import software.amazon.awssdk.services.kinesis.KinesisAsyncClient
import software.amazon.kinesis.common.ConfigsBuilder
import software.amazon.kinesis.coordinator.Scheduler
import software.amazon.kinesis.processor.ShardRecordProcessorFactory
import software.amazon.kinesis.retrieval.polling.PollingConfig
import java.util.UUID
import java.util.concurrent.Executors

/**
 * [KinesisConfiguration] builds the Kinesis consumer that hands the records to the application's
 * [ShardRecordProcessorFactory].
 */
@Configuration
class KinesisConfiguration {

    /**
     * The scheduler's ConfigsBuilder and PollingConfig both use this one client, and the test
     * injects it to put records on the stream.
     */
    @Bean
    fun kinesisAsyncClient(kinesisProperties: KinesisProperties): KinesisAsyncClient =
        KinesisAsyncClient.builder().region(Region.of(kinesisProperties.region)).build()

    /**
     * The [Scheduler] runs on a thread of its own; Spring calls its shutdown with the context.
     */
    @Bean
    fun scheduler(
        kinesisProperties: KinesisProperties,
        kinesisAsyncClient: KinesisAsyncClient,
        shardRecordProcessorFactory: ShardRecordProcessorFactory,
    ): Scheduler = with(kinesisProperties) {
        // A random UUID becomes the worker identifier, so every start joins the lease table as a
        // new worker. The DynamoDB client serves lease storage and the CloudWatch client serves
        // metrics, both in the configured region.
        val configs = ConfigsBuilder(
            streamName,
            applicationName,
            kinesisAsyncClient,
            DynamoDbAsyncClient.builder().region(Region.of(region)).build(),
            CloudWatchAsyncClient.builder().region(Region.of(region)).build(),
            UUID.randomUUID().toString(),
            shardRecordProcessorFactory,
        )
        // Lease work runs on a fixed pool of threadPoolCount threads. PollingConfig switches
        // retrieval to GetRecords polling through the shared client. Starting the thread inside
        // bean creation means records can be processed before the application context finishes
        // starting.
        Scheduler(
            configs.checkpointConfig(),
            configs.coordinatorConfig(),
            configs.leaseManagementConfig()
                .executorService(Executors.newFixedThreadPool(threadPoolCount))
                .failoverTimeMillis(failoverTimeMillis)
                .shardSyncIntervalMillis(shardSyncIntervalMillis),
            configs.lifecycleConfig(),
            configs.metricsConfig(),
            configs.processorConfig(),
            configs.retrievalConfig().retrievalSpecificConfig(PollingConfig(streamName, kinesisAsyncClient)),
        ).also { Thread(it).start() }
    }
}
