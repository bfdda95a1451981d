package app.ads3

/** Extra settings an ad unit may carry besides its id; the units here carry none. */
class AdConfig
