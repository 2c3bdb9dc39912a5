/*
 * Names the three ways a head purchase can be charged: money, levels or items.
 */
package com.selnebex.betterheads.enums;

public enum CostType {
    VAULT,LEVEL,MATERIAL;
}
