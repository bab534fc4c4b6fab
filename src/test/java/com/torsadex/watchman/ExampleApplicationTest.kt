/*
 * Starts the full context so the consumer is running, then keeps putting a record until the
 * processor's printed line appears in captured stdout.
 */
package com.torsadex.watchman

import org.assertj.core.api.Assertions.assertThat
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.extension.ExtendWith
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.boot.test.system.*
import software.amazon.awssdk.core.SdkBytes
import software.amazon.awssdk.services.kinesis.KinesisAsyncClient

@SpringBootTest
@ExtendWith(OutputCaptureExtension::class)
class ExampleApplicationTest(@Autowired val kinesisAsyncClient: KinesisAsyncClient) {

    @Test
    fun `prints the records put on the stream`(output: CapturedOutput) {
        var tries = 0
        // The consumer needs time to acquire leases, so the test puts a record about once a
        // second. Because tries++ is checked after the output test, it allows at most 120 puts,
        // roughly two minutes.
        while ("record key: hello" !in output.out && tries++ < 120) {
            kinesisAsyncClient.putRecord {
                it.streamName("watchman").partitionKey("key").data(SdkBytes.fromUtf8String("hello"))
            }.join()
            Thread.sleep(1000)
        }
        // Reached either on success or after the tries run out, in which case this assertion
        // fails.
        assertThat(output.out).contains("record key: hello")
    }
}
