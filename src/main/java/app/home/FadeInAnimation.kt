package app.home

internal suspend fun FadeInAnimation(animatable: n0.a_2<Float, *>) {
    // Suspends the caller until animateTo returns; the target value is 1.0.
    animatable.animateTo(1.0f, n0.k_2.k(250, 0, null, 6, null))
}
