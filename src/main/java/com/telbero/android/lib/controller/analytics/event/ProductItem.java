package com.telbero.android.lib.controller.analytics.event;

import java.util.Map;

/**
 * One product of an analytics event, read from an item map of the command
 * ({type, name, id, priceNet, priceGross, quantity, categoryId, categoryName, currency, brand,
 * couponCode}).
 */
public class ProductItem {

    public String type;

    public String name;

    public String id;

    public Double priceNet;

    public Double priceGross;

    public Double quantity;

    public String categoryId;

    public String categoryName;

    public String currency;

    public String brand;

    public String couponCode;

    /**
     * Each value must already have the cast type. A price or quantity given as an Integer or a
     * string throws ClassCastException. A missing key leaves the field null.
     */
    public ProductItem(Map<String, Object> item) {
        type = (String) item.get("type");
        name = (String) item.get("name");
        id = (String) item.get("id");
        priceNet = (Double) item.get("priceNet");
        priceGross = (Double) item.get("priceGross");
        quantity = (Double) item.get("quantity");
        categoryId = (String) item.get("categoryId");
        categoryName = (String) item.get("categoryName");
        currency = (String) item.get("currency");
        brand = (String) item.get("brand");
        couponCode = (String) item.get("couponCode");
    }
}
