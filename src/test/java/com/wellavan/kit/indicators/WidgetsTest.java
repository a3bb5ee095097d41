/*
 * Renders the indicator navigation and the indicator form component into HTML strings and checks
 * the script they write. It also checks the script files each one registers on the current
 * Navigator. Navigation parameters come from a map, and component settings from setters.
 */
package com.wellavan.kit.indicators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.axemble.vdoc.sdk.exceptions.SDKException;
import com.axemble.vdoc.sdk.interfaces.ui.IWritable;
import com.axemble.vdp.ui.framework.foundation.Navigator;
import com.wellavan.kit.indicators.ui.form.components.IndicatorComponent;
import com.wellavan.kit.indicators.ui.navigations.IndicatorNavigation;

import java.io.StringWriter;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class WidgetsTest {

    /**
     * The prefix of the script files that the widgets register as dependencies.
     */
    private static final String SCRIPTS = "/resources/addons/wellavan-kit-indicators/js/";

    private Navigator navigator;

    @BeforeAll
    static void portal() throws Exception {
        TestPortal.install();
    }

    @BeforeEach
    void page() {
        navigator = new Navigator("/portal");
        Navigator.setNavigator(navigator);
    }

    private static String write(IWritable writable) throws Exception {
        StringWriter html = new StringWriter();
        writable.write(html);
        return html.toString();
    }

    private static String navigation(String systemName) throws Exception {
        Map<String, String> parameters = Map.of("indicatorSystemName", systemName, "indicatorProtocolUri", TestPortal.POOL,
                "indicatorCommandId", "uri://query/SALES", "indicatorTitle", "Sales & margins",
                "additionalParameters", "a=1\r\n#b=2\r\n//c=3\r\nd=4");
        // parameters::get serves as the INavigateContext, and a name missing from the map answers
        // null.
        return write(new IndicatorNavigation(parameters::get).render());
    }

    @Test
    void navigationShowsTheIndicatorOfItsParameters() throws Exception {
        String radar = navigation("kit-radar");

        assertTrue(radar.contains("commandId: \"SALES\""), radar);
        assertTrue(radar.contains("scopeURI: \"" + TestPortal.POOL + "\""), radar);
        // The "&" of the title is expected HTML-escaped.
        assertTrue(radar.contains("Sales &amp; margins"), radar);
        assertTrue(radar.contains("width:400px;height:400px"), radar);
        assertTrue(radar.contains("RadarChart.draw"), radar);
        // Lines starting with # or // are skipped, so "a=1", "#b=2", "//c=3" and "d=4" give
        // "a:1;d:4", escaped as shown, and the parameters object {"a":"1","d":"4"}.
        assertTrue(radar.contains("additionalParameters: \"a%3A1%3Bd%3A4\""), radar);
        assertTrue(radar.contains("parameters: {\"a\":\"1\",\"d\":\"4\"}"), radar);
        assertTrue(navigator.getCurrentNavigation().getScriptDependencies().contains(SCRIPTS + "radar/radar-chart.js"));

        String composite = navigation("kit-composite");
        // The composite indicator is expected at 800 by 400, against 400 by 400 for the radar.
        assertTrue(composite.contains("width:800px;height:400px"), composite);
        assertTrue(composite.contains("dc.compositeChart"), composite);
    }

    @Test
    void navigationShowsThePieWithItsLibrary() throws Exception {
        assertTrue(navigation("kit-enhanced-pie").contains("new d3pie"));
        assertTrue(navigator.getCurrentNavigation().getScriptDependencies().contains(SCRIPTS + "d3pie.js"));
    }

    @Test
    void componentShowsTheIndicatorOfItsProperties() throws Exception {
        IndicatorComponent component = new IndicatorComponent();
        component.setIndicatorType("kit-enhanced-pie");
        component.setQueryManagementData("uri://query/MINE");
        component.setIndicatorTitle("Mine");
        component.setIndicatorWidth(300);
        component.setIndicatorHeight(200);
        // The '=' here is expected to come out as ':', which is escaped to %3A in the rendered
        // script.
        component.setAdditionalParameters("class=com.wellavan.kit.indicators.controllers.extensions.DefaultIndicatorExtension");

        String pie = write(component.render());

        assertTrue(pie.contains("commandId: \"MINE\""), pie);
        assertTrue(pie.contains("scopeURI: \"" + TestPortal.POOL + "\""), pie);
        assertTrue(pie.contains("controller: \"sql\""), pie);
        assertTrue(pie.contains("width:300px;height:200px"), pie);
        assertTrue(pie.contains("class%3Acom.wellavan.kit.indicators.controllers.extensions.DefaultIndicatorExtension"), pie);
        assertTrue(pie.contains("new d3pie"), pie);
        assertTrue(navigator.getCurrentNavigation().getScriptDependencies().contains(SCRIPTS + "d3pie.js"));

        // a query that is not found fails the rendering with the cause
        component.setQueryManagementData("uri://query/NONE");
        // An unknown query is expected to make render throw an SDKException whose cause is a
        // NullPointerException.
        assertTrue(assertThrows(SDKException.class, component::render).getCause() instanceof NullPointerException);
    }

    @Test
    void aSystemNameOutsideTheIndicatorsIsRefused() throws Exception {
        // Both names leave the indicators folder through "..", and each is expected to be refused
        // with its own name in the message.
        for (String systemName : new String[] { "../x", "kit-composite/../../x" }) {
            IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> navigation(systemName));
            assertEquals("Invalid indicator system name: " + systemName, refused.getMessage());
        }
    }
}
