/*
 * Collects SpreadCircleData values and starts one coroutine per value in the given scope, so emit
 * never waits for an animation. Each coroutine runs the value's progress animation, and on every
 * progress update it may add a new entry to the shared step list. Even-indexed entries that finish
 * raise the shared step count. Once that count exceeds 3, onEvent receives ViewEvent.EventF2. The
 * step count, step list and step total are held in the constructor and shared by all launched
 * coroutines.
 */
package app.home

import app.main.ViewEvent
import l1.u1_2
import l1.x1_2
import mo.delay
import mo.launch
import mo.o0_2
import app.flow2.g_2

/**
 * stepCount gates both the adding of entries and the EventF2 event, while stepTotal supplies the
 * index of each new entry.
 */
class ParticleEmitCollector(
    private val scope: o0_2,
    private val onEvent: (ViewEvent) -> Unit,
    private val color: Long,
    private val stepCount: u1_2,
    private val stepList: x1_2<List<SpreadCircleData>>,
    private val stepTotal: u1_2
) : g_2<SpreadCircleData> {

    /**
     * Returns at once because the work runs in scope, so several particles can animate at the same
     * time.
     */
    private fun launchEmit(particle: SpreadCircleData) {
        scope.launch {
            // odd particles other than the first one start late
            if (particle.index != 1 && particle.index % 2 != 0) {
                delay(600L)
            }
            // The lambda receives each progress value while the animation runs; res is examined
            // only after animateProgress returns.
            val res = particle.animateProgress { progress ->
                updateParticles(
                    particle,
                    color,
                    stepCount,
                    stepList,
                    stepTotal,
                    progress
                )
            }
            // Only even indices that ended as Finished count; an odd index or any other end state
            // leaves the count alone. With the count at 3, this increment makes 4 and sends
            // EventF2, and each later qualifying finish sends it again.
            if (particle.index % 2 == 0 && res.a() == n0.f_2.Finished) {
                setStepCount(stepCount, getStepCount(stepCount) + 1)
                if (getStepCount(stepCount) > 3) {
                    onEvent(ViewEvent.EventF2)
                }
            }
        }
    }


    private fun updateParticles(
        particle: SpreadCircleData,
        color: Long,
        stepCount: u1_2,
        stepList: x1_2<List<SpreadCircleData>>,
        stepTotal: u1_2,
        progress: Float
    ) {
        // Once the count passes 3, no further entries are added.
        if (getStepCount(stepCount) <= 3) {
            if (particle.index % 2 != 0) {
                // An odd particle adds a second entry from its halfway point, but only while the
                // list holds exactly one. With stepTotal 4 the new entry gets index 5, which is
                // also passed to roundProgressPreview.
                if (getStepList(stepList).size == 1 && progress >= 0.5F) {
                    setStepList(
                        stepList,
                        getStepList(stepList) + SpreadCircleData(
                            color = n2.v1_2.k(color, 0.4f, 0.0f, 0.0f, 0.0f, 14, null),
                            index = (getStepTotal(stepTotal) + 1)
                                .also { roundProgressPreview(stepTotal, it) })
                    )
                }
            } else if (progress >= 1f) {
                // An even particle at full progress empties the list before appending one new
                // entry indexed stepTotal + 1.
                setStepList(stepList, emptyList())
                setStepList(
                    stepList,
                    getStepList(stepList) + SpreadCircleData(
                        color = n2.v1_2.k(color, 0.4f, 0.0f, 0.0f, 0.0f, 14, null),
                        index = (getStepTotal(stepTotal) + 1)
                            .also { roundProgressPreview(stepTotal, it) })
                )
            }
        }
    }

    override suspend fun emit(value: SpreadCircleData) {
        launchEmit(value)
    }

}
