package com.cyvavan.automation.configuration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

import org.apache.tools.ant.BuildException;

/**
 * Configuration Object used for mapping of ant task properties.
 */
public class AutomationTestAntConfiguration {

    private String providerUrl;
    private String username;
    private String password;
    private String build;
    private boolean sync;
    private Long timeout;
    private String callbackUrl;
    private String payload;
    private String outFormat;
    private String reportPath;
    private String callbackArgs;
    private Long delay;
    private Date futureDate;
    /**
     * Stays true unless the property is set explicitly.
     */
    private boolean continueOnError = true;  //default
    private Collection<ExecutionSetAntConfiguration> executionSetConfigurations;

    /**
     * Maximum delay value, two weeks in seconds
     */
    public static final long MAX_DELAY_VALUE = 1209600L;

    /**
     * Future date format for ant task property building
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd-HH-mm-ss";

    /**
     * Getter for providerUrl value
     * @return providerUrl value
     */
    public String getProviderUrl() {
        return providerUrl;
    }

    /**
     * Setter for providerUrl
     */
    public void setProviderUrl(String providerUrl) {
        this.providerUrl = providerUrl;
    }

    /**
     * Getter for username value
     * @return username value
     */
    public String getUsername() {
        return username;
    }

    /**
     * Setter for username
     */
    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Getter for password
     * @return password value
     */
    public String getPassword() {
        return password;
    }

    /**
     * Setter for password
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Getter for build
     * @return build value
     */
    public String getBuild() {
        return build;
    }

    /**
     * Setter for build
     */
    public void setBuild(String build) {
        this.build = build;
    }

    /**
     * Getter for sync value
     * @return sync value
     */
    public boolean isSync() {
        return sync;
    }

    /**
     * Setter for sync
     */
    public void setSync(boolean sync) {
        this.sync = sync;
    }

    /**
     * Getter for timeout
     * @return timeout value
     */
    public Long getTimeout() {
        return timeout;
    }

    /**
     * Setter for timeout
     */
    public void setTimeout(String timeoutProp) {
        try {
            // A null or non-numeric value is turned into a BuildException. Zero and negative
            // values are accepted here; ConfigurationValidator rejects values below 1 only when
            // sync is false.
            this.timeout = Long.valueOf(timeoutProp);
        } catch (NumberFormatException e) {
            throw new BuildException("Timeout parameter must be a number");
        }
    }

    /**
     * Getter for callbackUrl
     * @return callbackUrl value
     */
    public String getCallbackUrl() {
        return callbackUrl;
    }

    /**
     * Setter for callbackUrl
     */
    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    /**
     * Getter for payload
     * @return payload value
     */
    public String getPayload() {
        return payload;
    }

    /**
     * Setter for payload
     */
    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * Getter for  outFormat
     * @return outFormat value
     */
    public String getOutFormat() {
        return outFormat;
    }

    /**
     * Setter for specified outFormat
     */
    public void setOutFormat(String outFormat) {
        this.outFormat = outFormat;
    }

    /**
     * Getter for reportPath
     * @return reportPath value
     */
    public String getReportPath() {
        return reportPath;
    }

    /**
     * Setter for reportPath property
     */
    public void setReportPath(String reportPath) {
        this.reportPath = reportPath;
    }

    /**
     * Getter for callbackArgs fields
     * @return callbackArgs value
     */
    public String getCallbackArgs() {
        return callbackArgs;
    }

    /**
     * Setter for callbackArgs property
     */
    public void setCallbackArgs(String callbackArgs) {
        this.callbackArgs = callbackArgs;
    }

    /**
     * Getter for delay property
     * @return delay value
     */
    public Long getDelay() {
        return delay;
    }

    /**
     * Setter for delay property
     */
    public void setDelay(Long delayProp) {
        this.delay = delayProp;
    }

    /**
     * Getter for futureDate property
     * @return futureDate value
     */
    public Date getFutureDate() {
        return futureDate;
    }

    /**
     * Setter for futureDate property. Not public: Ant prefers a non-String setter, and the
     * futureDate attribute must reach the String setter below.
     */
    void setFutureDate(Date futureDate) {
        this.futureDate = futureDate;
    }

    /**
     * Setter for timeout property
     */
    public void setTimeout(Long timeout) {
        // This Long overload stores the value as given, including null, without the number check
        // done by the String overload.
        this.timeout = timeout;
    }

    /**
     * Setter for futureDate property for string input
     */
    public void setFutureDate(String futureDateProp) {
        // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
        // Parsing is lenient and uses the default time zone, so out-of-range fields roll over
        // instead of failing.
        SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
        Date futureDate;
        try {
            futureDate = formatter.parse(futureDateProp);
        } catch (ParseException e) {
            throw new BuildException("Wrong Date format, please use " + DATE_FORMAT + ". Example 2016-07-21-14-05-59");
        }

        // Truncates to whole seconds to match the format's resolution. For example,
        // 2016-07-21-14-05-59 becomes exactly 14:05:59.000.
        Calendar cal = Calendar.getInstance();
        cal.setTime(futureDate);
        cal.set(Calendar.MILLISECOND, 0);
        this.futureDate = cal.getTime();
    }

    /**
     * Utility method for ant task configuration.
     * It is being used by ant task to create various
     * nested instances of ExecutionSetAntConfiguration
     *
     * @return new instance of ExecutionSetAntConfiguration to be used in ant task
     */
    public ExecutionSetAntConfiguration createExecutionSet() {
        // The returned instance is not stored here; only addConfiguredExecutionSet adds one to the
        // collection.
        return new ExecutionSetAntConfiguration();
    }

    /**
     * Adds a nested execution set configured by the ant task
     */
    public void addConfiguredExecutionSet(ExecutionSetAntConfiguration executionSetConfiguration) {
        // Goes through the getter so the collection exists before the first add.
        getExecutionSetConfigurations().add(executionSetConfiguration);
    }

    /**
     * Getter used to avoid lazy init checks on lazy loading of workflows
     * @return lazy loaded collection of {@link ExecutionSetAntConfiguration}
     */
    public Collection<ExecutionSetAntConfiguration> getExecutionSetConfigurations() {
        // Never returns null. A null passed to the setter is replaced by a new empty list on the
        // next call.
        if (executionSetConfigurations == null) {
            executionSetConfigurations = new ArrayList<ExecutionSetAntConfiguration>();
        }
        return executionSetConfigurations;
    }

    /**
     * Setter for specified executionSetConfigurations
     */
    public void setExecutionSetConfigurations(Collection<ExecutionSetAntConfiguration> executionSetConfigurations) {
        // Stores the given collection by reference. Later additions through
        // addConfiguredExecutionSet modify it.
        this.executionSetConfigurations = executionSetConfigurations;
    }

    /**
     * Getter for continueOnError value
     * @return continueOnError value
     */
    public boolean isContinueOnError() {
        return continueOnError;
    }

    /**
     * Setter for continueOnError
     */
    public void setContinueOnError(boolean continueOnError) {
        this.continueOnError = continueOnError;
    }
}
