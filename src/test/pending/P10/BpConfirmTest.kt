// Waits: passes on its own branch (s5/health), but after the session-5 merge the confirmed reading is not
// stored within the wait (no exception; cause not found yet). Belongs in src/test/java/.../bp/ui/BpReadingJobTest.
    @Test
    fun confirmStoresTheReadingAndOpensItsResult() {
        val before = latest()
        val screen = ActivityScenario.launch(BpAddRecordActivity::class.java)
        val vm = screen.addViewModel()
        // The screen's reading (starting from the last one) is loaded off the main thread.
        awaitMain { vm.state.value.bpRecord != null }
        vm.onEvent(BpAddEvent.SystolicChanged(152))
        rule.onNodeWithText("confirm").performClick()
        awaitMain { latest()?.id != before?.id }

        val saved = latest()!!
        assertEquals(152, saved.systolic)
        assertEquals(before?.diastolic ?: 75, saved.diastolic)
        // The check mark plays, then the result screen opens.
        var next: Intent? = null
        awaitMain { next = shadowOf(app).nextStartedActivity; next != null }
        assertEquals(BpRecordResultActivity::class.java.name, next!!.component?.className)
    }
