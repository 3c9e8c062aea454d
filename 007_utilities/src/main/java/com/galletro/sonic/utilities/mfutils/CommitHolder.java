package com.galletro.sonic.utilities.mfutils;

import com.sonicsw.ma.mgmtapi.config.MgmtBeanFactory;
import com.sonicsw.ma.mgmtapi.config.MgmtException;

import java.util.Hashtable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Counts queued changes per factory and commits a factory each time its count reaches the
 * threshold.
 */
public class CommitHolder {

    private static final int COMMIT_THRESHOLD = 25;

    private int threshold_ = COMMIT_THRESHOLD;
    private Hashtable factories_ = null;

    public CommitHolder() {
        this(COMMIT_THRESHOLD);
    }

    public CommitHolder(int _threshold) {
        this.threshold_ = _threshold;
        this.factories_ = new Hashtable();
    }

    public final Hashtable getFactories() {
        return this.factories_;
    }

    public final void addCommitFactory(MgmtBeanFactory _factory) {
        Hashtable f = getFactories();
        int count = 0;
        if (f.containsKey(_factory)) {
            count = ((Integer) f.get(_factory)).intValue();
            count++;
            f.put(_factory, new Integer(count));
        } else
            f.put(_factory, new Integer(count = 1));
        // The test is equality because a commit removes the entry, so counting restarts
        // at 1. With threshold 25 and 60 beans on one factory, commits happen at 25 and 50, and
        // commitAll commits the last 10. A threshold below 1 leaves every commit to commitAll.
        if (count == this.threshold_)
            commit(_factory);
    }

    public final void commit(MgmtBeanFactory _factory) {
        try {
            getLogger().debug("Committing DS transaction in " + _factory.getDomain()
                    + ", " + _factory.getClass().getName());
            _factory.commit();
            getFactories().remove(_factory);
        } catch (MgmtException me) {
            getLogger().error("Error commiting transaction against : " + _factory.getDomain()
                    + ", " + _factory.getClass().getName());
            getFactories().remove(_factory);
        }
    }

    /**
     * Ends once every entry is gone: commit() removes an entry whether its commit succeeds or
     * fails, and logs a failure.
     */
    public final void commitAll() {
        while (getFactories().size() > 0) {
            MgmtBeanFactory f = (MgmtBeanFactory) getFactories().keys().nextElement();
            commit(f);
        }
    }

    protected final Logger getLogger() {
        return LogManager.getLogger(getClass());
    }
}
