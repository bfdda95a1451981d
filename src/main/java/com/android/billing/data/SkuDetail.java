package com.android.billing.data;

import com.android.billingclient.api.ProductDetails;

/** One product as the store describes it, with its first price, kept for the paywalls. */
public class SkuDetail {
    private final String sku;
    private final String type;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;
    private final ProductDetails productDetails;

    public SkuDetail(String sku, String type, String price, long priceAmountMicros, String priceCurrencyCode,
            String title, String description, ProductDetails productDetails) {
        this.sku = sku;
        this.type = type;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.title = title;
        this.description = description;
        this.productDetails = productDetails;
    }

    public String getSku() { return sku; }
    public String getType() { return type; }
    public String getPrice() { return price; }
    public long getPriceAmountMicros() { return priceAmountMicros; }
    public String getPriceCurrencyCode() { return priceCurrencyCode; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public ProductDetails getProductDetails() { return productDetails; }

    @Override
    public String toString() {
        return sku + " " + price;
    }
}
