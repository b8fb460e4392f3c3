/*
 * Empty marker interface; FindNetworkTask implements it so that tasks share one type.
 */
package uk.co.beldanor.lib.activities.search.model;

public interface NetworkTask {
}
