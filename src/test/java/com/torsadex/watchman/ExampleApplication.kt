/*
 * Minimal Spring Boot application that supplies the ShardRecordProcessorFactory that
 * KinesisConfiguration needs. The processors it makes print each record.
 */
package com.torsadex.watchman

import org.springframework.boot.SpringBootConfiguration
import org.springframework.boot.autoconfigure.EnableAutoConfiguration
import org.springframework.boot.runApplication
import org.springframework.context.annotation.Bean
import software.amazon.kinesis.lifecycle.events.*
import software.amazon.kinesis.processor.*

@SpringBootConfiguration
@EnableAutoConfiguration
class ExampleApplication {

    // The factory lambda runs once for each processor the scheduler requests, and each call
    // returns a fresh processor.
    @Bean
    fun shardRecordProcessorFactory() = ShardRecordProcessorFactory {
        object : ShardRecordProcessor {
            /**
             * Every lifecycle callback besides processRecords is empty, so nothing is ever
             * checkpointed.
             */
            override fun initialize(input: InitializationInput) {}
            override fun processRecords(input: ProcessRecordsInput) = input.records().forEach {
                // Prints "record <partitionKey>: <data>", the exact text the test searches for.
                println("record ${it.partitionKey()}: ${Charsets.UTF_8.decode(it.data())}")
            }
            override fun leaseLost(input: LeaseLostInput) {}
            override fun shardEnded(input: ShardEndedInput) {}
            override fun shutdownRequested(input: ShutdownRequestedInput) {}
        }
    }
}

fun main(args: Array<String>) {
    runApplication<ExampleApplication>(*args)
}
