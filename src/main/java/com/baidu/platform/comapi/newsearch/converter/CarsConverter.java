/*
 * Converts a Cars protobuf response into a list of Car messages, one per route and in the same
 * order. For each route it copies the legs, each leg's steps and each step's spath integers, and
 * copies nothing else. A null Cars, or one without content, gives an empty list instead of null.
 */
package com.baidu.platform.comapi.newsearch.converter;

import com.baidu.entity.pb.Car;
import com.baidu.entity.pb.Cars;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a driving result into one Car per route plan, each keeping its legs and step paths.
 */
public class CarsConverter {

    public List<Car> convert(Cars cars) {
        List<Car> list = new ArrayList<Car>();
        if (cars == null || !cars.hasContent()) {
            return list;
        }
        for (Cars.Content.Routes r : cars.getContent().getRoutesList()) {
            Car.Routes route = new Car.Routes();
            for (Cars.Content.Routes.Legs l : r.getLegsList()) {
                Car.Routes.Legs leg = new Car.Routes.Legs();
                for (Cars.Content.Routes.Legs.Steps s : l.getStepsList()) {
                    Car.Routes.Legs.Steps step = new Car.Routes.Legs.Steps();
                    for (int v : s.getSpathList()) {
                        step.addSpath(v);
                    }
                    leg.addSteps(step);
                }
                route.addLegs(leg);
            }
            list.add(new Car().addRoutes(route));
        }
        return list;
    }
}
