/*
 * Pairs a list of Conditions with the Worker class chosen when all of them hold.
 */
package com.talroria.idas.alice.eface.dispatcher.base;

import java.util.List;

/**
 * 分发定义：条件全部满足时交给的Worker
 */
public class DispatcherDefinition {
    private List<Condition> conditions;

    /**
     * The worker is stored as a Class, so an instance still has to be created elsewhere.
     */
    private Class<? extends Worker> workerClass;

    public List<Condition> getConditions() {
        return conditions;
    }

    public void setConditions(List<Condition> conditions) {
        this.conditions = conditions;
    }

    public Class<? extends Worker> getWorkerClass() {
        return workerClass;
    }

    public void setWorkerClass(Class<? extends Worker> workerClass) {
        this.workerClass = workerClass;
    }
}
